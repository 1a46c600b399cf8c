/*
 * Sets the presenter field of an existing SettingsActivity from a provider each time injectMembers
 * is called; the provider is only stored until then.
 */
package com.pelritor.h2opal.ui.settings;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsActivityMembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<UserSettingsPresenter> presenterProvider;

  public SettingsActivityMembersInjector(Provider<UserSettingsPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<UserSettingsPresenter> presenterProvider) {
    return new SettingsActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Throws before the provider is touched, so a null activity builds no presenter. The field is
    // assigned directly and must stay package-visible.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
