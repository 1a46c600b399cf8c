/*
 * Turns on notifications for the data characteristic and hands the connection to the subject once
 * setup emits.
 */
package com.pelritor.h2opal.bluetooth

import com.pelritor.h2opal.ConversionUtils
import com.polidea.rxandroidble.RxBleConnection
import rx.Observable
import rx.functions.Func1
import rx.subjects.PublishSubject

internal class SetupNotificationFunc(val subject: PublishSubject<RxBleConnection>) : Func1<RxBleConnection, Observable<RxBleConnection>> {
  /**
   * Only the first notification reaches ImageSlotParser, which decides whether the connection
   * passes on.
   */
  override fun call(t: RxBleConnection) =
    t.setupNotification(dataUuid)
      .doOnNext { subject.onNext(t) }
      .flatMap(PassThroughBytesFunc)
      .compose(ConversionUtils.takeFirstOperator())
      .map(ImageSlotParser(t))
}
