/*
 * Dagger subcomponent built with ActivityModule whose inject method fills CalibrationActivity's
 * @Inject fields.
 */
package com.pelritor.h2opal.ui.calibration.di

import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.calibration.CalibrationActivity
import dagger.Subcomponent

@Subcomponent(modules = [ActivityModule::class])
interface CalibrationInjector {
    fun inject(target: CalibrationActivity)
}
