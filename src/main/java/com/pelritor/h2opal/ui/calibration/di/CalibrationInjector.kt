package com.pelritor.h2opal.ui.calibration.di

import com.pelritor.h2opal.ui.calibration.CalibrationActivity

interface CalibrationInjector {
    fun inject(target: CalibrationActivity)
}
