/*
 * Rx mapping that keeps only the BLE device of a scan result and drops the rest of it.
 */
package com.pelritor.h2opal.bluetooth

import com.polidea.rxandroidble.RxBleDevice
import com.polidea.rxandroidble.scan.ScanResult
import rx.functions.Func1

internal object ScanResultToDevice : Func1<ScanResult, RxBleDevice> {
    override fun call(t: ScanResult) = t.bleDevice
  }
