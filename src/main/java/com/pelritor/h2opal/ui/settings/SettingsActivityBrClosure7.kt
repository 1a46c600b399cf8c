package com.pelritor.h2opal.ui.settings

internal object SettingsActivityBrClosure7 : h.c.g_2<Throwable, Boolean> {
    override fun call(error: Throwable): Boolean {
        k.a.a_2.a(error)
        return false
    }
}
