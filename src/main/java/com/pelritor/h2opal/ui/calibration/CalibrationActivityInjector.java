/*
 * Fills the presenter field of an already constructed CalibrationActivity with a
 * CalibrationPresenter from the given provider. The field stays unset until injectMembers runs, so
 * any code that reads it must run afterwards.
 */
package com.pelritor.h2opal.ui.calibration;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CalibrationActivityInjector
    implements MembersInjector<CalibrationActivity> {
  private final Provider<CalibrationPresenter> presenterProvider;

  public CalibrationActivityInjector(Provider<CalibrationPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CalibrationActivity> create(
      Provider<CalibrationPresenter> presenterProvider) {
    return new CalibrationActivityInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CalibrationActivity instance) {
    // A null instance fails at once with a clear message, instead of with a bare
    // NullPointerException on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
