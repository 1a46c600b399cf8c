/*
 * Fills three fields of an existing OnBoardingActivity from providers: a presenter, a Facebook
 * login helper and an RxPermissions object. Both the constructor and create only keep the
 * providers, and nothing is fetched until injectMembers runs. Each injectMembers call asks every
 * provider once.
 */
package com.pelritor.h2opal.ui.onboarding;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.pelritor.h2opal.activity.FacebookLoginHelper;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class OnBoardingActivityMembersInjector implements MembersInjector<OnBoardingActivity> {
  private final Provider<OnboardingPresenter> presenterProvider;

  private final Provider<FacebookLoginHelper> facebookAuthenticatorProvider;

  private final Provider<RxPermissions> rxPermissionsProvider;

  public OnBoardingActivityMembersInjector(
      Provider<OnboardingPresenter> presenterProvider,
      Provider<FacebookLoginHelper> facebookAuthenticatorProvider,
      Provider<RxPermissions> rxPermissionsProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert facebookAuthenticatorProvider != null;
    this.facebookAuthenticatorProvider = facebookAuthenticatorProvider;
    assert rxPermissionsProvider != null;
    this.rxPermissionsProvider = rxPermissionsProvider;
  }

  public static MembersInjector<OnBoardingActivity> create(
      Provider<OnboardingPresenter> presenterProvider,
      Provider<FacebookLoginHelper> facebookAuthenticatorProvider,
      Provider<RxPermissions> rxPermissionsProvider) {
    return new OnBoardingActivityMembersInjector(presenterProvider, facebookAuthenticatorProvider, rxPermissionsProvider);
  }

  @Override
  public void injectMembers(OnBoardingActivity instance) {
    // A null activity is rejected before any provider is called, so no dependency is built for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written directly, so they must stay non-private and visible from this
    // package. They are set in this order, with one provider call each.
    instance.presenter = presenterProvider.get();
    instance.facebookAuthenticator = facebookAuthenticatorProvider.get();
    instance.rxPermissions = rxPermissionsProvider.get();
  }
}
