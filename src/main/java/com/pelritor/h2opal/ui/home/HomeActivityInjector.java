/*
 * Injects three fields into an existing HomeActivity: presenter, adapter and rxPermissions, each
 * taken from its own provider. The activity cannot rely on any of these fields until injectMembers
 * has run, and a null activity is rejected.
 */
package com.pelritor.h2opal.ui.home;

import com.pelritor.h2opal.ui.home.adapter.EntriesAdapter;
import com.tbruyelle.rxpermissions.RxPermissions;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class HomeActivityInjector implements MembersInjector<HomeActivity> {
  private final Provider<HomePresenter> presenterProvider;
  private final Provider<EntriesAdapter> adapterProvider;
  /**
   * Supplies the RxPermissions object that is written to the activity's rxPermissions field.
   */
  private final Provider<RxPermissions> analyticsProvider;

  public HomeActivityInjector(
      Provider<HomePresenter> presenterProvider,
      Provider<EntriesAdapter> adapterProvider,
      Provider<RxPermissions> analyticsProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<HomePresenter> presenterProvider,
      Provider<EntriesAdapter> adapterProvider,
      Provider<RxPermissions> analyticsProvider) {
    return new HomeActivityInjector(presenterProvider, adapterProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in a fixed order, starting with presenter. If a provider throws, every
    // field after it stays unset, while the ones already written keep their new values.
    instance.presenter = presenterProvider.get();
    instance.adapter = adapterProvider.get();
    instance.rxPermissions = analyticsProvider.get();
  }
}
