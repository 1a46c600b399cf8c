package com.pelritor.h2opal.ui.home.di

import com.pelritor.h2opal.ui.home.HomePresenter
import com.pelritor.h2opal.ui.home.adapter.EntriesAdapter

class HomeModule {

  fun provideInteractor(presenter: HomePresenter): EntriesAdapter =
      EntriesAdapter(presenter).apply {
        setHasStableIds(true)
      }

}
