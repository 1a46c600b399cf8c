/*
 * Declares bottle operations: connect, calibrate, read history, weight, image version and battery,
 * and start an upgrade. All methods but getBatteryLevel return Observables.
 */
package com.pelritor.h2opal.bluetooth

import rx.Observable

interface H2OPalDevice {
    fun connect(): Observable<H2OPalDevice>
    fun calibrate(bottleVolume: Int, emptyAdc: Int, fullAdc: Int): Observable<Boolean>
    val payloadProvider: PayloadProvider
    fun getIntakeHistory(): Observable<HistoryResult>
    fun isBottleConnected(): Observable<Boolean>
    fun readWeightSensor(): Observable<Int>
    fun startUpgrade(): Observable<Boolean>
    fun getImageVersion(): Observable<Int>
    fun getBatteryLevel(): Int
}
