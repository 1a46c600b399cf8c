package com.pelritor.h2opal.ui.fitbit.di

import com.pelritor.h2opal.ui.fitbit.FitbitActivity

interface FitbitInjector {
    fun inject(target: FitbitActivity)
}
