package com.pelritor.h2opal.ui.settings

import logging.core.PalLogger
import rx.functions.Func1

internal object ErrorLogFilter : Func1<Throwable, Boolean> {
    override fun call(e: Throwable): Boolean {
        PalLogger.log(e)
        return false
    }
}
