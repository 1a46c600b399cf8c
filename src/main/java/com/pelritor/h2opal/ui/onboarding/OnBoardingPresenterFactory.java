package com.pelritor.h2opal.ui.onboarding;

import com.pelritor.h2opal.d.AnalyticsTracker;
import com.pelritor.h2opal.business.AppPreferences;
import com.pelritor.h2opal.business.CalorieCalculator;
import com.pelritor.h2opal.business.UserRepository;
import com.pelritor.h2opal.business.network.H2oPalApi;
import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector;
import com.pelritor.h2opal.server_sync.SyncManager;
import com.pelritor.h2opal.ui.InputValidator;
import com.pelritor.h2opal.ui.IntentExtras;
import com.pelritor.h2opal.ui.Navigator;
import com.pelritor.h2opal.ui.ResourceHelper;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class OnBoardingPresenterFactory implements Factory<OnboardingPresenter> {
  private final MembersInjector<OnboardingPresenter> presenterInjector;

  private final Provider<AppPreferences> repositoryProvider;

  private final Provider<ResourceHelper> navigatorProvider;

  private final Provider<Navigator> routerProvider;

  private final Provider<InputValidator> sessionProvider;

  private final Provider<CalorieCalculator> businessProvider;

  private final Provider<IntentExtras> viewProvider;

  private final Provider<BluetoothServiceConnector> bluetoothProvider;

  private final Provider<H2oPalApi> networkProvider;

  private final Provider<AnalyticsTracker> dataProvider;

  private final Provider<UserRepository> gatewayProvider;

  private final Provider<SyncManager> syncProvider;

  public OnBoardingPresenterFactory(
      MembersInjector<OnboardingPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> navigatorProvider,
      Provider<Navigator> routerProvider,
      Provider<InputValidator> sessionProvider,
      Provider<CalorieCalculator> businessProvider,
      Provider<IntentExtras> viewProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<AnalyticsTracker> dataProvider,
      Provider<UserRepository> gatewayProvider,
      Provider<SyncManager> syncProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert businessProvider != null;
    this.businessProvider = businessProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert gatewayProvider != null;
    this.gatewayProvider = gatewayProvider;
    assert syncProvider != null;
    this.syncProvider = syncProvider;
  }

  @Override
  public OnboardingPresenter get() {
    return MembersInjectors.injectMembers(presenterInjector, new OnboardingPresenter(repositoryProvider.get(), navigatorProvider.get(), routerProvider.get(), sessionProvider.get(), businessProvider.get(), viewProvider.get(), bluetoothProvider.get(), networkProvider.get(), dataProvider.get(), gatewayProvider.get(), syncProvider.get()));
  }

  public static Factory<OnboardingPresenter> create(
      MembersInjector<OnboardingPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> navigatorProvider,
      Provider<Navigator> routerProvider,
      Provider<InputValidator> sessionProvider,
      Provider<CalorieCalculator> businessProvider,
      Provider<IntentExtras> viewProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<AnalyticsTracker> dataProvider,
      Provider<UserRepository> gatewayProvider,
      Provider<SyncManager> syncProvider) {
    return new OnBoardingPresenterFactory(presenterInjector, repositoryProvider, navigatorProvider, routerProvider, sessionProvider, businessProvider, viewProvider, bluetoothProvider, networkProvider, dataProvider, gatewayProvider, syncProvider);
  }
}
