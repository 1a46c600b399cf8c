/*
 * Dagger subcomponent that injects the onboarding activity, combining the onboarding module with
 * the shared activity module.
 */
package com.pelritor.h2opal.ui.onboarding.presenter

import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.onboarding.OnBoardingActivity
import dagger.Subcomponent

@Subcomponent(modules = [OnBoardingModule::class, ActivityModule::class])
interface OnBoardingInjector {
  fun inject(onBoardingActivity: OnBoardingActivity)
}
