/*
 * Re-sends the push token to the backend whenever Firebase reports a refreshed instance token. It
 * uses the API injected from the application component in onCreate.
 */
package com.pelritor.h2opal.fcm

import com.google.firebase.iid.FirebaseInstanceIdService
import com.pelritor.h2opal.H2OApplication
import com.pelritor.h2opal.business.network.H2oPalApi
import timber.log.Timber
import javax.inject.Inject

class FcmInstanceIdService : FirebaseInstanceIdService() {

    @Inject
    lateinit var networkRepository: H2oPalApi

    override fun onCreate() {
        super.onCreate()

        (application as H2OApplication).component.inject(this)
    }

    override fun onTokenRefresh() {
        super.onTokenRefresh()

        // take(1) ends the subscription after the first result. Failures are logged, not retried.
        networkRepository.sendPushToken()
                .take(1)
                .subscribe(
                        {},
                        { t -> Timber.e(t) }
                )
    }
}
