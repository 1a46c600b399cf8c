/*
 * Gates a firmware upgrade: low battery fails with LowBatteryException; otherwise the device image
 * version is compared with firmwareInfo and the result goes through DelayIfUpToDate and
 * UpgradeObserver.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.FirmwareInfo
import com.pelritor.h2opal.bluetooth.exceptions.LowBatteryException
import rx.Observable
import rx.functions.Func1
import rx.subjects.PublishSubject
import java.io.Serializable

internal class UpToDateCheck(val firmwareInfo: FirmwareInfo,  val subject: PublishSubject<BluetoothUtils>) : Func1<H2OPalDevice, Observable<out Serializable>> {
  override fun call(t: H2OPalDevice) : Observable<out Serializable> =
    if (t.getBatteryLevel() < 20) {
      Observable.error(LowBatteryException())
    } else {
      t.getImageVersion().map { it == firmwareInfo.imageVersion }.doOnNext {
        if (it) {
          // On a matching version, the subject emits a cancel event and then completes, so it
          // emits nothing after that.
          subject.onNext(FirmwareUpgradeCancelled())
          subject.onCompleted()
        }
      }.flatMap(DelayIfUpToDate).flatMap(UpgradeObserver(t))
    }
}
