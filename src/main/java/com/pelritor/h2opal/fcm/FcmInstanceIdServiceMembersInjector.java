/*
 * Sets the networkRepository field of an FcmInstanceIdService to the H2oPalApi from its provider
 * whenever injectMembers runs. The provider is captured once at construction and queried again on
 * each injection.
 */
package com.pelritor.h2opal.fcm;

import com.pelritor.h2opal.business.network.H2oPalApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FcmInstanceIdServiceMembersInjector implements MembersInjector<FcmInstanceIdService> {
  private final Provider<H2oPalApi> apiClientProvider;

  public FcmInstanceIdServiceMembersInjector(Provider<H2oPalApi> apiClientProvider) {
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  public static MembersInjector<FcmInstanceIdService> create(Provider<H2oPalApi> apiClientProvider) {
    return new FcmInstanceIdServiceMembersInjector(apiClientProvider);
  }

  @Override
  public void injectMembers(FcmInstanceIdService instance) {
    // A null service fails fast with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    instance.networkRepository = apiClientProvider.get();
  }
}
