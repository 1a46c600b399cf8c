package com.pelritor.h2opal.ui.home.di

import com.pelritor.h2opal.ui.home.HomeActivity

interface ActivityInjector {

  fun inject(activity: HomeActivity)

}
