/*
 * Implements H2oPalApi on top of BackendApi. Each method turns domain objects into request
 * payloads, calls the matching endpoint and maps the reply to a domain type or a success flag.
 * Most calls subscribe on Schedulers.io(); getAllDailyGoals and uploadDailyGoals leave the thread
 * to the caller. Both login paths save the reply's cookie in AppPreferences as the session token,
 * and getFitbitAuthorizeUrl reads that stored token back. One helper builds the push registration
 * data (country, whole-hour UTC offset, Firebase token), and both login and sendPushToken use it.
 */
package com.pelritor.h2opal.business.network

import com.google.firebase.iid.FirebaseInstanceId
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.device.Device
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.business.device.WellnessGroup
import com.pelritor.h2opal.business.device.toUserRequest
import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.business.network.entity.request.AuthenticationPayload
import com.pelritor.h2opal.business.network.entity.request.DailyGoalPayload
import com.pelritor.h2opal.business.network.entity.request.DailyGoalsListPayload
import com.pelritor.h2opal.business.network.entity.request.DeviceRequest
import com.pelritor.h2opal.business.network.entity.request.EntryPayload
import com.pelritor.h2opal.business.network.entity.request.GetAllDailyGoalsPayload
import com.pelritor.h2opal.business.network.entity.request.JoinWellnessGroupPayload
import com.pelritor.h2opal.business.network.entity.request.PasswordResetPayload
import com.pelritor.h2opal.business.network.entity.request.PushTokenPayload
import com.pelritor.h2opal.business.network.entity.response.AllDailyGoalListResponse
import com.pelritor.h2opal.business.network.entity.response.DailyGoalListResponse
import com.pelritor.h2opal.business.network.entity.response.createDevice
import com.pelritor.h2opal.business.network.entity.response.createUser
import com.pelritor.h2opal.ui.ResourceHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import rx.Observable
import rx.schedulers.Schedulers
import java.io.File
import java.util.TimeZone

/**
 * The preferences hold the session token, and resourcesProvider supplies the locale whose country
 * goes into push registration.
 */
class AccountNetworkRepository(private val api: BackendApi,
                               private val preferences: AppPreferences,
                               private val resourcesProvider: ResourceHelper) : H2oPalApi {

    /**
     * Passes the call straight through with no mapping or scheduler, so the request runs on
     * whatever scheduler the subscriber chooses.
     */
    override fun getAllDailyGoals(body: GetAllDailyGoalsPayload): Observable<AllDailyGoalListResponse> = api.getAllDailyGoals(body)

    /**
     * The payload is built inside fromCallable, so the mapping runs only on subscription and any
     * exception becomes onError instead of a throw. flatMap then sends the finished list to
     * saveDailyGoals. For example, a map of two goals, one with three entries, yields two
     * DailyGoalPayloads, and the first carries three EntryPayloads.
     */
    override fun uploadDailyGoals(previousLatestUpdatedTimestamp: Long, items: Map<DailyGoal, List<Entry>>): Observable<DailyGoalListResponse> {
        return Observable.fromCallable {
            // Each map entry becomes one payload, in the map's iteration order, and each entry
            // keeps its deleted flag and timestamp. A null manual_source is sent as null.
            val dailyGoalsPayload = items.entries.map { (dailyGoal, entries) ->
                val entryPayloads = entries.map { entry ->
                    EntryPayload(entry.manual_source?.value, entry.type.value, entry.value, entry.deleted, entry.timestamp)
                }
                with(dailyGoal) {
                    DailyGoalPayload(
                            null,
                            entryPayloads,
                            baselinePercentage,
                            customAmountCorrection,
                            weatherAddition,
                            activityAddition,
                            value,
                            type.value,
                            dayTimestamp
                    )
                }
            }
            // previousLatestUpdatedTimestamp is sent unchanged beside the goal list.
            DailyGoalsListPayload(previousLatestUpdatedTimestamp, dailyGoalsPayload)
        }.flatMap {
            api.saveDailyGoals(it)
        }
    }

    /**
     * The group is built with id 0, and only the name and logo URL come from the response.
     */
    override fun joinWellnessGroup(email: String): Observable<WellnessGroup> {
        val payload = JoinWellnessGroupPayload(email)
        return api.joinWellnessGroup(payload)
                .subscribeOn(Schedulers.io())
                .map {
                    WellnessGroup(
                            0,
                            it.wellnessGroupName,
                            it.wellnessGroupLogoUrl
                    )
                }
    }

    /**
     * Errors pass through to the subscriber, unlike disconnectFitbit. The subscribeOn coming after
     * map still moves the whole chain to the io scheduler.
     */
    override fun leaveWellnessGroup(id: Long, userId: String): Observable<Boolean> {
        return api.leaveWellnessGroup(id, userId)
                .map { it.success }
                .subscribeOn(Schedulers.io())
    }

    override fun getDevice(serialNumber: String): Observable<Device> {
        return api.getDevice(serialNumber)
                .subscribeOn(Schedulers.io())
                .map { it.createDevice() }
    }

    /**
     * Eight device fields are copied into the request. The emitted Device is built from the
     * server's reply, not from the argument.
     */
    override fun updateDevice(device: Device): Observable<Device> {
        val deviceRequest = DeviceRequest(
                device.lastSyncDate,
                device.userCalibration,
                device.currentMassLevel,
                device.batteryLevel,
                device.bottleCapacity,
                device.firmwareVersion,
                device.paired,
                device.serialNumber
        )
        return api.updateDevice(deviceRequest)
                .subscribeOn(Schedulers.io())
                .map { it.createDevice() }
    }

    /**
     * onErrorReturn turns any failure, network or server, into false, so subscribers never receive
     * onError from this call.
     */
    override fun disconnectFitbit(): Observable<Boolean> {
        return api.disconnectFitbit()
                .map { it.success }
                .onErrorReturn {
                    false
                }.subscribeOn(Schedulers.io())
    }

    override fun getFitbitAuthorizeUrl(): String {
        return "${BackendApi.fitbitAuthorizeUrl}?state=${preferences.getSessionToken()}"
    }

    /**
     * The payload is built when this method is called, not on subscription, so its token and
     * offset are those at call time.
     */
    override fun sendPushToken(): Observable<Any> {
        val body = buildPushTokenPayload()
        return api.sendPushToken(body)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Only the SHA-256 hex of the password is sent, together with the push data, to the register
     * endpoint. doOnNext stores the cookie before map runs, so the session token is already saved
     * when the subscriber receives the User.
     */
    override fun login(email: String, password: String): Observable<User> {
        val hash = ConversionUtils.sha256Hex(password)
        val pushToken = buildPushTokenPayload()
        val payload = AuthenticationPayload(pushToken, email, hash)
        return api
                .register(payload)
                .subscribeOn(Schedulers.io())
                .doOnNext { preferences.setSessionToken(it.cookie) }
                .map { it.user.createUser() }
    }

    override fun logout(): Observable<Boolean> {
        return api.logout()
                .subscribeOn(Schedulers.io())
                .map { it.success }
    }

    /**
     * Stores the session token the same way as login, but sends the access token as a query
     * parameter.
     */
    override fun loginWithFacebook(accessToken: String): Observable<User> {
        return api.facebookAuth(accessToken)
                .subscribeOn(Schedulers.io())
                .doOnNext { preferences.setSessionToken(it.cookie) }
                .map {
                    it.user.createUser()
                }
    }

    override fun resetPassword(email: String): Observable<Boolean> {
        val payload = PasswordResetPayload(email)
        return api.resetPassword(payload)
                .subscribeOn(Schedulers.io())
                .map { it.success }
    }

    override fun updateUser(user: User): Observable<User> {
        return api.updateUser(user.toUserRequest())
                .subscribeOn(Schedulers.io())
                .map { it.createUser(false) }
    }

    override fun getCurrentUser(): Observable<User> {
        return api.getUser()
                .subscribeOn(Schedulers.io())
                .map { it.createUser(false) }
    }

    /**
     * Sends a multipart body: a part named "file" with the file's own name and the given MIME
     * type, plus a fixed "Avatar image" description. It emits the key from the response.
     * MediaType.parse gives null for a malformed MIME string.
     */
    override fun uploadFile(file: File, mime: String): Observable<String> {
        val fileBody = RequestBody.create(MediaType.parse(mime), file)
        val filePart = MultipartBody.Part.createFormData("file", file.name, fileBody)
        val descriptionBody = RequestBody.create(MultipartBody.FORM, "Avatar image")
        return api.uploadFile(descriptionBody, filePart)
                .subscribeOn(Schedulers.io())
                .map { it.key }
    }

    private fun buildPushTokenPayload(): PushTokenPayload {
        val country = resourcesProvider.locale.country
        // As a worked example, +5:30 is 19,800,000 ms, which becomes 19,800 then 330 then 5; -3:30
        // becomes -3. Integer division drops half-hour parts toward zero.
        val timezone = DateTimeZone.forTimeZone(TimeZone.getDefault())
        // offset of the default time zone in whole hours
        val timezoneDiff = timezone.getOffset(DateTime.now()) / 1000 / 60 / 60
        // Firebase returns a null token until it has generated one, and the value is passed on as
        // it is.
        val token = FirebaseInstanceId.getInstance().token
        return PushTokenPayload(country, timezoneDiff, token)
    }
}
