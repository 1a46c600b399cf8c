package com.pelritor.h2opal.ui.settings

internal object SettingsActivityBrClosure6 : h.c.g_2<Boolean, Boolean> {
    override fun call(result: Boolean): Boolean = true
}
