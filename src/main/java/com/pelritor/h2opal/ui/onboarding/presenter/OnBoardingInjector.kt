package com.pelritor.h2opal.ui.onboarding.presenter

import com.pelritor.h2opal.ui.onboarding.OnBoardingActivity

interface OnBoardingInjector {
  fun inject(onBoardingActivity: OnBoardingActivity)
}
