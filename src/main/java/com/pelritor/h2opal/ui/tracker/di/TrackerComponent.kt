/*
 * Dagger subcomponent, built with ActivityModule, that injects the fields of a TrackerActivity.
 */
package com.pelritor.h2opal.ui.tracker.di

import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.tracker.TrackerActivity
import dagger.Subcomponent

@Subcomponent(modules = [ActivityModule::class])
interface TrackerComponent {
    fun inject(activity: TrackerActivity)
}
