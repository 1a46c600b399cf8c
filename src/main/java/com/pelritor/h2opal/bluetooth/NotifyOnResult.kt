/*
 * Publishes a FirmwareUpgradeStarted event on the shared subject for each device it receives; the
 * device itself is not used.
 */
package com.pelritor.h2opal.bluetooth

import rx.functions.Action1
import rx.subjects.PublishSubject

internal class NotifyOnResult(val subject: PublishSubject<BluetoothUtils>) : Action1<H2OPalDevice> {
  override fun call(t: H2OPalDevice) {
    subject.onNext(FirmwareUpgradeStarted())
  }
}
