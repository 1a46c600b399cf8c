/*
 * Dagger subcomponent, built with ActivityModule, whose single member injects the dependencies of
 * a TrackerDetailsFragment.
 */
package com.pelritor.h2opal.ui.tracker_details.injection

import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.tracker_details.TrackerDetailsFragment
import dagger.Subcomponent

@Subcomponent(modules = [ActivityModule::class])
interface TrackerDetailsComponent {
    fun inject(fragment: TrackerDetailsFragment)
}
