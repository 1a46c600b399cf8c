/*
 * Declares the backend's HTTP endpoints as a Retrofit interface; Retrofit generates the
 * implementation, and every call returns an RxJava 1 Observable that makes the request when
 * subscribed. AccountNetworkRepository calls these methods and maps their responses. The companion
 * holds the base URL and header names. Every path starts with "/", so Retrofit resolves it against
 * the host root, dropping any path segment in the base URL.
 */
package com.pelritor.h2opal.business.network

import com.pelritor.h2opal.business.network.entity.request.AuthenticationPayload
import com.pelritor.h2opal.business.network.entity.request.DailyGoalsListPayload
import com.pelritor.h2opal.business.network.entity.request.DeviceRequest
import com.pelritor.h2opal.business.network.entity.request.GetAllDailyGoalsPayload
import com.pelritor.h2opal.business.network.entity.request.JoinWellnessGroupPayload
import com.pelritor.h2opal.business.network.entity.request.PasswordResetPayload
import com.pelritor.h2opal.business.network.entity.request.PushTokenPayload
import com.pelritor.h2opal.business.network.entity.request.UserRequest
import com.pelritor.h2opal.business.network.entity.response.AllDailyGoalListResponse
import com.pelritor.h2opal.business.network.entity.response.AuthenticationResponse
import com.pelritor.h2opal.business.network.entity.response.DailyGoalListResponse
import com.pelritor.h2opal.business.network.entity.response.DeviceResponse
import com.pelritor.h2opal.business.network.entity.response.DisconnectFitbitResponse
import com.pelritor.h2opal.business.network.entity.response.JoinWellnessGroupResponse
import com.pelritor.h2opal.business.network.entity.response.SuccessfulResponse
import com.pelritor.h2opal.business.network.entity.response.UploadFileResponse
import com.pelritor.h2opal.business.network.entity.response.UserResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface BackendApi {

    companion object {
        /**
         * This is a getter, so it rereads the system property "h2opal.backendUrl" on each access
         * and uses the default only when the property is unset; fitbitAuthorizeUrl follows any
         * change.
         */
        val baseUrl: String get() = System.getProperty("h2opal.backendUrl", "https://api.backend-service.example")
        val fitbitAuthorizeUrl: String get() = "$baseUrl/auth/fitbit/authorize/"
        /**
         * These header names are plain constants, and nothing in this interface attaches them to a
         * request.
         */
        val authTokenHeader: String = "Auth-Token"
        val deviceInfoHeader: String = "X-DeviceInfo"
        val adsTrackingHeader: String = "X-AdsTracking"
    }

    /**
     * Sends a DELETE with no body; the session decides whose link is removed.
     */
    @DELETE("/auth/fitbit/disconnect/")
    fun disconnectFitbit(): Observable<DisconnectFitbitResponse>

    @GET("/auth/logout/")
    fun logout(): Observable<SuccessfulResponse>

    @POST("/auth/passwordReset/")
    fun resetPassword(@Body passwordResetPayload: PasswordResetPayload): Observable<SuccessfulResponse>

    /**
     * Both email login and registration go through here, and the response's cookie becomes the
     * session token.
     */
    @POST("/auth/register/")
    fun register(@Body payload: AuthenticationPayload): Observable<AuthenticationResponse>

    /**
     * A GET, so the access token travels in the query string.
     */
    @GET("/auth/facebook/callback/")
    fun facebookAuth(@Query("accessToken") accessToken: String): Observable<AuthenticationResponse>

    @GET("/profile/info")
    fun getUser(): Observable<UserResponse>

    @POST("/profile/update")
    fun updateUser(@Body user: UserRequest): Observable<UserResponse>

    /**
     * The reply is left as Any and is not mapped to a typed response.
     */
    @POST("/profile/pushRegistration/")
    fun sendPushToken(@Body pushTokenPayload: PushTokenPayload): Observable<Any>

    @Multipart
    @POST("/upload/file/")
    fun uploadFile(@Part("description") description: RequestBody,
                   @Part file: MultipartBody.Part
    ): Observable<UploadFileResponse>

    @POST("/dailyGoal/getAll/")
    fun getAllDailyGoals(@Body payload: GetAllDailyGoalsPayload): Observable<AllDailyGoalListResponse>

    /**
     * The body holds the previous latest update timestamp and the full list of goals with their
     * entries.
     */
    @POST("/dailyGoal/")
    fun saveDailyGoals(@Body payload: DailyGoalsListPayload): Observable<DailyGoalListResponse>

    @POST("/wellnessGroup/join/")
    fun joinWellnessGroup(@Body payload: JoinWellnessGroupPayload): Observable<JoinWellnessGroupResponse>

    /**
     * Both placeholders in the path are filled from id and userId.
     */
    @DELETE("/wellnessGroup/{id}/users/{userId}/")
    fun leaveWellnessGroup(@Path("id") id: Long,
                           @Path("userId") userId: String): Observable<SuccessfulResponse>

    /**
     * The serial number goes in the query string; updateDevice instead sends the whole device as a
     * JSON body.
     */
    @GET("/device/get/")
    fun getDevice(@Query("serialNumber") serialNumber: String): Observable<DeviceResponse>

    @POST("/device/save/")
    fun updateDevice(@Body payload: DeviceRequest): Observable<DeviceResponse>
}
