/*
 * Calibration values: bottle volume, mass level, and empty and full ADC readings.
 */
package com.pelritor.h2opal.bluetooth

data class H2OPalCalibrationData(val bottleVolume: Int, val massLevel: Int, val emptyAdc: Int, val fullAdc: Int)
