/*
 * Dagger subcomponent that uses ActivityModule to fill the injected fields of a SettingsActivity.
 */
package com.pelritor.h2opal.ui.settings.injection

import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.settings.SettingsActivity
import dagger.Subcomponent

@Subcomponent(modules = [ActivityModule::class])
interface SettingsInjector {
    fun inject(settingsActivity: SettingsActivity)
}
