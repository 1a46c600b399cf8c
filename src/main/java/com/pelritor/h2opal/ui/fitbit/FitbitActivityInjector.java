/*
 * Fills two fields on an existing FitbitActivity: userManager from the UserRepository provider and
 * networkRepository from the H2oPalApi provider. Both fields stay unset until injectMembers has
 * run, and a null activity is rejected with a NullPointerException.
 */
package com.pelritor.h2opal.ui.fitbit;

import com.pelritor.h2opal.business.UserRepository;
import com.pelritor.h2opal.business.network.H2oPalApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FitbitActivityInjector implements MembersInjector<FitbitActivity> {
  private final Provider<UserRepository> dataProvider;
  private final Provider<H2oPalApi> networkProvider;

  public FitbitActivityInjector(Provider<UserRepository> dataProvider,
      Provider<H2oPalApi> networkProvider) {
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
  }

  public static MembersInjector<FitbitActivity> create(
      Provider<UserRepository> dataProvider, Provider<H2oPalApi> networkProvider) {
    return new FitbitActivityInjector(dataProvider, networkProvider);
  }

  @Override
  public void injectMembers(FitbitActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The repository is set before the API, so if the first provider throws, neither field is
    // written. Each get() returns a new or a shared object depending on the provider passed in.
    instance.userManager = dataProvider.get();
    instance.networkRepository = networkProvider.get();
  }
}
