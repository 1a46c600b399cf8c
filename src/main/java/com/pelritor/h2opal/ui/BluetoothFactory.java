/*
 * Supplies a BluetoothServiceConnector for injection. The module's provideBluetoothController
 * builds it from the Activity that the given provider returns.
 */
package com.pelritor.h2opal.ui;

import android.app.Activity;

import com.pelritor.h2opal.bluetooth.BluetoothServiceConnector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BluetoothFactory implements Factory<BluetoothServiceConnector> {
  private final ActivityModule module;
  private final Provider<Activity> activityProvider;

  public BluetoothFactory(ActivityModule module, Provider<Activity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public BluetoothServiceConnector get() {
    return provideBluetooth();
  }

  /**
   * Each call asks both the provider and the module afresh. Without a caching wrapper, every
   * consumer therefore gets whatever the module returns per call, which is a separate connector
   * unless the module hands back a shared one.
   */
  public BluetoothServiceConnector provideBluetooth() {
    return Preconditions.checkNotNull(
        module.provideBluetoothController(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BluetoothServiceConnector> create(
      ActivityModule module, Provider<Activity> activityProvider) {
    return new BluetoothFactory(module, activityProvider);
  }
}
