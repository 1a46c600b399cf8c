package com.pelritor.h2opal.ui.settings.injection

import com.pelritor.h2opal.ui.settings.SettingsActivity

interface SettingsInjector {
    fun inject(settingsActivity: SettingsActivity)
}
