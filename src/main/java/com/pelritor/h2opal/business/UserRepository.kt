package com.pelritor.h2opal.business

import android.content.SharedPreferences
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.jakewharton.rxrelay.BehaviorRelay
import com.pelritor.h2opal.d.AnalyticsTracker
import com.pelritor.h2opal.business.device.DeviceException
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.business.network.H2oPalApi
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import rx.Observable
import rx.subjects.BehaviorSubject
import timber.log.Timber
import java.util.TimeZone

class UserRepository(
        private val preferences: SharedPreferences,
        private val networkRepository: H2oPalApi,
        private val h2oPalPreferences: AppPreferences,
        private val tracker: AnalyticsTracker
) {

    /**
     * Preference key holding the user serialized to JSON by Gson; whether it is present decides
     * both isLoggedIn and where getUser reads from.
     */
    private val prefKey = "user_pref"

    private val gson = Gson()

    /**
     * Keeps the latest known user and replays it to each new subscriber; every later call() pushes
     * the update to all current subscribers.
     */
    private val userSubject = BehaviorRelay.create<User>()

    init {
        // With a stored user, the relay is filled from disk at construction, so getUser can return
        // the relay at once.
        if (hasStoredUser()) {
            loadStoredUser()
                    .take(1)
                    .doOnNext {
                        userSubject.call(it)
                    }
                    .onErrorResumeNext { getUser() }
                    .subscribe(
                            { /* do nothing */ },
                            { Timber.e(it) }
                    )

            // Fires once, with the first user the relay receives, whether it came from disk or
            // from the network fallback.
            userSubject.take(1).subscribe {
                Crashlytics.setUserEmail(it.email)
                Crashlytics.setUserIdentifier(it.id.toString())
                tracker.identify(it.id.toString())
            }
        }
    }

    /**
     * Get the current user from storage (preferably)
     * or from network (otherwise)
     * @return Observable with the current user if successful
     *         error otherwise
     */
    fun getUser(): Observable<User> {
        if (hasStoredUser()) {
            // This stream never completes; it emits the cached user and then every later update.
            return userSubject
        }
        // Nothing is stored yet, so the user is fetched, persisted and published, and the caller
        // then gets the relay rather than the single network item.
        return networkRepository.getCurrentUser()
                .doOnNext {
                    saveUser(it)
                    userSubject.call(it)
                }
                .flatMap { userSubject }
    }

    /**
     * Unlike getUser, this always asks the server; any failure becomes false and leaves the stored
     * user unchanged.
     */
    fun checkUser(): Observable<Boolean> {
        return networkRepository.getCurrentUser()
                .doOnNext {
                    saveUser(it)
                    userSubject.call(it)
                }
                .map { true }
                .onErrorReturn {
                    Timber.e(it)
                    false
                }
    }


    fun syncUser(user: User): Observable<Boolean> {
        return Observable.just(user)
                .map {
                    // The offset is in milliseconds for the current instant, so daylight saving is
                    // included; GMT+2 gives 7200000 / 1000 = 7200.
                    it.timezoneInSecondsFromGMT =
                            DateTimeZone.forTimeZone(TimeZone.getDefault())
                                    .getOffset(DateTime()) / 1000
                    it
                }
                .doOnNext {
                    // The new offset is saved locally before the network call.
                    saveUser(it)
                }
                .flatMap { networkRepository.updateUser(it) }
                .doOnNext {
                    saveUser(it)
                    userSubject.call(it)
                }
                .map { true }
                .onErrorReturn {
                    // Any failure, network or otherwise, still ends in true: the given user,
                    // already carrying the new offset, is stored and published.
                    saveUser(user)
                    userSubject.call(user)
                    true
                }
    }

    fun logout(): Observable<Boolean> {
        // The request starts here, not on subscription, and a BehaviorSubject lets a late
        // subscriber still get the result.
        val subject = BehaviorSubject.create<Boolean>()
        networkRepository.logout()
                .take(1)
                .subscribe(
                        {
                            // Local data is wiped only when the server reports success.
                            if (it) {
                                h2oPalPreferences.clearAll()
                                clearUser()
                            }
                            subject.onNext(it)
                        },
                        {
                            Timber.e(it)
                            subject.onError(it)
                        }
                )
        return subject
    }

    fun setUser(user: User) {
        Crashlytics.setUserEmail(user.email)
        Crashlytics.setUserIdentifier(user.id.toString())
        tracker.identify(user.id.toString())
        saveUser(user)
        userSubject.call(user)
    }

    fun isLoggedIn(): Boolean {
        return hasStoredUser()
    }

    private fun clearUser() {
        preferences.edit()
                .remove(prefKey)
                .apply()
    }

    private fun hasStoredUser(): Boolean {
        // A user counts as stored when the key exists, even if its JSON cannot be parsed.
        return preferences.getString(prefKey, null) != null
    }

    /**
     * Load stored user from SharePreferences
     * @return Observable will be successful if the user was retrieved properly
     *         error otherwise
     */
    private fun loadStoredUser(): Observable<User> {
        return Observable.fromCallable {
            try {
                val stored = preferences.getString(prefKey, null)
                return@fromCallable gson.fromJson(stored, User::class.java)
            } catch (e: Exception) {
                // Removing the bad entry first makes hasStoredUser false. The init fallback's
                // getUser then goes to the network instead of the empty relay.
                clearUser()
                throw DeviceException(e)
            }
        }
    }

    /**
     * Save given user on SharePreferences
     */
    private fun saveUser(user: User) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit()
                .putString(prefKey, gson.toJson(user))
                .apply()
    }
}
