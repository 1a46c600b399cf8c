/*
 * Rx error action that publishes FirmwareUpgradeStarted on the shared subject only for
 * ImageAActiveException; any other error is ignored and yields Unit.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.bluetooth.exceptions.ImageAActiveException
import rx.functions.Action1
import rx.subjects.PublishSubject

internal class NotifyOnSpecificError(val subject: PublishSubject<BluetoothUtils>) : Action1<Throwable> {
  override fun call(t: Throwable) = if (t is ImageAActiveException) {
    subject.onNext(FirmwareUpgradeStarted())
  } else {
    Unit
  }
}
