/*
 * Dagger subcomponent using ActivityModule that injects FitbitActivity's fields through its inject
 * method.
 */
package com.pelritor.h2opal.ui.fitbit.di

import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.fitbit.FitbitActivity
import dagger.Subcomponent

@Subcomponent(modules = [ActivityModule::class])
interface FitbitInjector {
    fun inject(target: FitbitActivity)
}
