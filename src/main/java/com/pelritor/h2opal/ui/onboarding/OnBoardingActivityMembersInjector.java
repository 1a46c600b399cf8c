package com.pelritor.h2opal.ui.onboarding;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.pelritor.h2opal.activity.FacebookLoginHelper;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class OnBoardingActivityMembersInjector implements MembersInjector<OnBoardingActivity> {
  private final Provider<OnboardingPresenter> presenterProvider;

  private final Provider<FacebookLoginHelper> dependencyProvider;

  private final Provider<RxPermissions> settingsProvider;

  public OnBoardingActivityMembersInjector(
      Provider<OnboardingPresenter> presenterProvider,
      Provider<FacebookLoginHelper> dependencyProvider,
      Provider<RxPermissions> settingsProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<OnBoardingActivity> create(
      Provider<OnboardingPresenter> presenterProvider,
      Provider<FacebookLoginHelper> dependencyProvider,
      Provider<RxPermissions> settingsProvider) {
    return new OnBoardingActivityMembersInjector(presenterProvider, dependencyProvider, settingsProvider);
  }

  @Override
  public void injectMembers(OnBoardingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.facebookAuthenticator = dependencyProvider.get();
    instance.rxPermissions = settingsProvider.get();
  }
}
