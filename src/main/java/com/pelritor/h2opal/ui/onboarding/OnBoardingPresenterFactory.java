/*
 * Builds an OnboardingPresenter in two stages: it calls each of eleven providers and passes the
 * results to the presenter's constructor, then hands the new object to a members injector for
 * field injection. The factory holds only providers, not instances, so every get() asks them
 * again. Whether dependencies are shared depends on how those providers are scoped. The static
 * create method is a plain alternative to the constructor.
 */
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
  /**
   * Runs after construction on the finished presenter, so nothing it sets is available inside the
   * presenter's constructor.
   */
  private final MembersInjector<OnboardingPresenter> presenterInjector;

  /**
   * Field names do not always match the supplied type: this one yields AppPreferences,
   * gatewayProvider yields UserRepository and networkProvider yields H2oPalApi.
   */
  private final Provider<AppPreferences> repositoryProvider;

  private final Provider<ResourceHelper> resourceHelperProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<InputValidator> validatorProvider;

  private final Provider<CalorieCalculator> calculatorProvider;

  private final Provider<IntentExtras> extrasProvider;

  private final Provider<BluetoothServiceConnector> bluetoothProvider;

  private final Provider<H2oPalApi> networkProvider;

  private final Provider<AnalyticsTracker> trackerProvider;

  private final Provider<UserRepository> gatewayProvider;

  private final Provider<SyncManager> syncProvider;

  public OnBoardingPresenterFactory(
      MembersInjector<OnboardingPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<Navigator> navigatorProvider,
      Provider<InputValidator> validatorProvider,
      Provider<CalorieCalculator> calculatorProvider,
      Provider<IntentExtras> extrasProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<AnalyticsTracker> trackerProvider,
      Provider<UserRepository> gatewayProvider,
      Provider<SyncManager> syncProvider) {
    // Each assert runs only when assertions are enabled. Without them a null provider is stored
    // silently, and the failure surfaces later as a NullPointerException inside get().
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert resourceHelperProvider != null;
    this.resourceHelperProvider = resourceHelperProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
    assert calculatorProvider != null;
    this.calculatorProvider = calculatorProvider;
    assert extrasProvider != null;
    this.extrasProvider = extrasProvider;
    assert bluetoothProvider != null;
    this.bluetoothProvider = bluetoothProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert gatewayProvider != null;
    this.gatewayProvider = gatewayProvider;
    assert syncProvider != null;
    this.syncProvider = syncProvider;
  }

  @Override
  public OnboardingPresenter get() {
    // Java evaluates arguments left to right, so the providers run in order from
    // repositoryProvider to syncProvider, and any side effects follow that order.
    // MembersInjectors.injectMembers then calls presenterInjector.injectMembers on the presenter
    // and returns that same object. If the presenter's constructor changes its parameter list,
    // this call and the constructor and create parameters must change with it.
    return MembersInjectors.injectMembers(presenterInjector, new OnboardingPresenter(repositoryProvider.get(), resourceHelperProvider.get(), navigatorProvider.get(), validatorProvider.get(), calculatorProvider.get(), extrasProvider.get(), bluetoothProvider.get(), networkProvider.get(), trackerProvider.get(), gatewayProvider.get(), syncProvider.get()));
  }

  /**
   * Takes the same arguments in the same order as the constructor and just forwards them.
   */
  public static Factory<OnboardingPresenter> create(
      MembersInjector<OnboardingPresenter> presenterInjector,
      Provider<AppPreferences> repositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<Navigator> navigatorProvider,
      Provider<InputValidator> validatorProvider,
      Provider<CalorieCalculator> calculatorProvider,
      Provider<IntentExtras> extrasProvider,
      Provider<BluetoothServiceConnector> bluetoothProvider,
      Provider<H2oPalApi> networkProvider,
      Provider<AnalyticsTracker> trackerProvider,
      Provider<UserRepository> gatewayProvider,
      Provider<SyncManager> syncProvider) {
    return new OnBoardingPresenterFactory(presenterInjector, repositoryProvider, resourceHelperProvider, navigatorProvider, validatorProvider, calculatorProvider, extrasProvider, bluetoothProvider, networkProvider, trackerProvider, gatewayProvider, syncProvider);
  }
}
