/*
 * Declares a Dagger subcomponent, scoped per activity, that injects HomeActivity's dependencies
 * from HomeModule and ActivityModule.
 */
package com.pelritor.h2opal.ui.home.di

import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.home.HomeActivity
import dagger.Subcomponent

@ActivityScope
@Subcomponent(modules = [HomeModule::class, ActivityModule::class])
interface ActivityInjector {

  fun inject(activity: HomeActivity)

}
