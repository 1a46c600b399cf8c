package com.pelritor.h2opal.business

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pelritor.h2opal.AppGraph
import com.pelritor.h2opal.ConversionUtils
import com.pelritor.h2opal.business.network.entity.response.ApiErrorResponse
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.adapter.rxjava.HttpException
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Started per test instance, since JUnit makes a new instance for each test; stop shuts it
     * down afterwards.
     */
    private val backend = BackendStandIn().apply { start() }
    private val g = AppGraph(backend)
    private val email = "ann@example.com"

    @After
    fun stop() = backend.shutdown()

    @Test
    fun signUpThenSignInWithTheSessionTokenSent() {
        val user = g.network.login(email, "secret").toBlocking().first()
        assertEquals(email, user.email)
        assertNotNull(backend.signIn(email, ConversionUtils.sha256Hex("secret")))
        // Clearing the token makes the second login a real sign-in of the existing account, which
        // must return the same id.
        g.appPreferences.setSessionToken(null)
        assertEquals(user.id, g.network.login(email, "secret").toBlocking().first().id)
        assertEquals(user.id, g.network.getCurrentUser().toBlocking().first().id)
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage() {
        g.network.login(email, "secret").toBlocking().first()
        // The refused call surfaces as Retrofit's HttpException, whose error body carries the
        // server's JSON message.
        val error = runCatching { g.network.login(email, "wrong").toBlocking().first() }.exceptionOrNull() as HttpException
        val body = Gson().fromJson(error.response().errorBody()!!.string(), ApiErrorResponse::class.java)
        assertEquals("Wrong password for $email", body.message)
    }

    @Test
    fun facebookSignInKeepsOneAccountPerToken() {
        val user = g.network.loginWithFacebook("fb-token").toBlocking().first()
        assertTrue(user.socialLogin)
        assertNotNull(g.appPreferences.getSessionToken())
        // A second sign-in with the same token returns the same user id instead of creating a new
        // account.
        assertEquals(user.id, g.network.loginWithFacebook("fb-token").toBlocking().first().id)
    }

    @Test
    fun passwordResetIsAcceptedForAKnownAddressOnly() {
        g.network.login(email, "secret").toBlocking().first()
        assertTrue(g.network.resetPassword(email).toBlocking().first())
        // An unknown address gives false rather than an error.
        assertFalse(g.network.resetPassword("bob@example.com").toBlocking().first())
    }

    @Test
    fun logoutEndsTheSessionAndClearsTheUser() {
        g.signIn(email)
        assertTrue(g.users.logout().toBlocking().first())
        assertFalse(g.users.isLoggedIn())
        assertNull(g.appPreferences.getSessionToken())
    }

    @Test
    fun profileIsFetchedAndSaved() {
        g.signIn(email)
        // checkUser fetches the profile, so getUser below has a stored user to edit.
        assertTrue(g.users.checkUser().toBlocking().first())
        val user = g.users.getUser().toBlocking().first()
        user.name = "Ann"
        user.weight = 61
        assertTrue(g.users.syncUser(user).toBlocking().first())
        assertEquals("Ann", backend.user(email)!!["name"].asString)
        assertEquals(61, backend.user(email)!!["weight"].asInt)
    }

    @Test
    fun avatarIsUploaded() {
        g.signIn(email)
        val photo = File.createTempFile("avatar", ".jpeg").apply { writeBytes(byteArrayOf(-1, -40, 1, 2)) }
        val key = g.network.uploadFile(photo, "image/jpeg").toBlocking().first()
        assertEquals(listOf<Byte>(-1, -40, 1, 2), backend.file(key)!!.toList())
    }

    @Test
    fun wellnessGroupIsJoinedByEmailAndLeft() {
        // The group is registered for the domain of the email, and joinWellnessGroup finds it by
        // that address.
        val groupId = backend.addWellnessGroup("example.com", "Team")
        val user = g.signIn(email)
        assertEquals("Team", g.network.joinWellnessGroup(email).toBlocking().first().name)
        // checkUser refreshes the stored user so that its wellnessGroups reflect the join, and
        // later the leave.
        g.users.checkUser().toBlocking().first()
        assertEquals(groupId, g.users.getUser().toBlocking().first().wellnessGroups!!.single().id)
        assertTrue(g.network.leaveWellnessGroup(groupId, user.id.toString()).toBlocking().first())
        g.users.checkUser().toBlocking().first()
        assertTrue(g.users.getUser().toBlocking().first().wellnessGroups!!.isEmpty())
    }

    @Test
    fun fitbitIsConnectedThroughItsPageAndDisconnected() {
        g.signIn(email)
        OkHttpClient().newCall(Request.Builder().url(g.network.getFitbitAuthorizeUrl()).build()).execute().close()
        assertTrue(backend.user(email)!!["fitBitConnected"].asBoolean)
        assertTrue(g.network.disconnectFitbit().toBlocking().first())
        assertFalse(backend.user(email)!!["fitBitConnected"].asBoolean)
    }

    @Test
    fun deviceRecordIsFetchedBySerialAndUploaded() {
        g.signIn(email)
        backend.addDevice("SN1", JsonParser().parse("""{"batteryLevel":55}""").asJsonObject)
        assertEquals(55, g.devices.getDevice("SN1").toBlocking().first().batteryLevel)
        // The upload answers with serial SN1, the device fetched above.
        assertEquals("SN1", g.devices.uploadDevice().toBlocking().first().serialNumber)
    }
}
