package com.pelritor.h2opal.ui.settings

internal object ConfirmedBooleanActionK : h.c.b_2<Boolean> {
    override fun call(result: Boolean) {
        // The result is ignored.
    }
}
