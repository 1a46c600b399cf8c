/*
 * Dagger module that holds the onboarding activity but declares no providers.
 */
package com.pelritor.h2opal.ui.onboarding.presenter

import com.pelritor.h2opal.ui.onboarding.OnBoardingActivity
import dagger.Module

@Module
class OnBoardingModule(private val activity: OnBoardingActivity) {
}
