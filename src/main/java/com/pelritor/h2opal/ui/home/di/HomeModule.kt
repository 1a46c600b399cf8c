/*
 * Supplies the home screen's EntriesAdapter to Dagger, built around the injected HomePresenter
 * with stable item ids turned on.
 */
package com.pelritor.h2opal.ui.home.di

import com.pelritor.h2opal.ui.home.HomePresenter
import com.pelritor.h2opal.ui.home.adapter.EntriesAdapter
import dagger.Module
import dagger.Provides

@Module
class HomeModule {

  @Provides
  fun provideInteractor(presenter: HomePresenter): EntriesAdapter =
      EntriesAdapter(presenter).apply {
        // Stable ids require the adapter's item ids to stay unique and unchanged for each entry.
        setHasStableIds(true)
      }

}
