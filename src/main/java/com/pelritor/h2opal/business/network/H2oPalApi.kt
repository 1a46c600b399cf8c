/*
 * Declares the app's server calls; every method but getFitbitAuthorizeUrl returns an RxJava 1
 * Observable, so the result or error arrives only when a caller subscribes. getFitbitAuthorizeUrl
 * instead returns a nullable String directly.
 */
package com.pelritor.h2opal.business.network

import com.pelritor.h2opal.business.device.Device
import com.pelritor.h2opal.business.device.User
import com.pelritor.h2opal.business.device.WellnessGroup
import com.pelritor.h2opal.business.model.DailyGoal
import com.pelritor.h2opal.business.model.Entry
import com.pelritor.h2opal.business.network.entity.request.GetAllDailyGoalsPayload
import com.pelritor.h2opal.business.network.entity.response.AllDailyGoalListResponse
import com.pelritor.h2opal.business.network.entity.response.DailyGoalListResponse
import rx.Observable
import java.io.File

interface H2oPalApi {

    fun logout(): Observable<Boolean>

    fun disconnectFitbit(): Observable<Boolean>

    fun getCurrentUser(): Observable<User>

    fun getFitbitAuthorizeUrl(): String?

    fun sendPushToken(): Observable<Any>

    fun loginWithFacebook(accessToken: String): Observable<User>

    fun login(email: String, password: String): Observable<User>

    fun updateUser(user: User): Observable<User>

    /**
     * Each DailyGoal is keyed to its own list of Entry objects, and previousLatestUpdatedTimestamp
     * is passed alongside them. These two parameters have the same shape as the two fields of
     * DailyGoalsListPayload.
     */
    fun uploadDailyGoals(
        previousLatestUpdatedTimestamp: Long,
        dailyGoals: Map<DailyGoal, List<Entry>>
    ): Observable<DailyGoalListResponse>

    fun joinWellnessGroup(email: String): Observable<WellnessGroup>

    fun updateDevice(updatedDevice: Device): Observable<Device>

    fun getDevice(serialNumber: String): Observable<Device>

    fun uploadFile(file: File, mime: String): Observable<String>

    /**
     * Leaving a group needs both the group id and the user id, while joinWellnessGroup takes only
     * an email.
     */
    fun leaveWellnessGroup(id: Long, userId: String): Observable<Boolean>

    fun resetPassword(email: String): Observable<Boolean>

    fun getAllDailyGoals(getAllDailyGoalsPayload: GetAllDailyGoalsPayload): Observable<AllDailyGoalListResponse>
}
