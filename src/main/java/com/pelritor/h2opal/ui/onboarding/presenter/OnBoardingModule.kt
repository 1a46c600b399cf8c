package com.pelritor.h2opal.ui.onboarding.presenter

import com.pelritor.h2opal.ui.onboarding.OnBoardingActivity

class OnBoardingModule(private val activity: OnBoardingActivity) {
}
