/*
 * Fetches the device advertising ID from Google Play services on an IO thread and caches it on the
 * main thread. A lookup starts at construction and again on any read that finds the ID still null.
 */
package com.pelritor.h2opal.d

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

class AdvertisingIdProvider(val context: Context) {
    // Loaded asynchronously; reading it while still null starts another lookup
    var advertisingId: String? = null
        get() {
            if (field == null) {
                Observable
                    .fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { info -> advertisingId = info?.id },
                            { t -> Timber.e(t) }
                    )
            }

            // Returns at once without waiting for the lookup above, so reads before a lookup
            // completes get null. A failed lookup is only logged and leaves the ID null.
            return field
        }

    init {
        Observable
            .fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    { info -> advertisingId = info?.id },
                    { t -> Timber.e(t) }
            )
    }
}
