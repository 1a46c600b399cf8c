/*
 * Runs a Facebook login from an activity and passes the outcome to an RxJava subject. The
 * constructor starts the SDK if it has not already been started. logIn registers a callback on the
 * shared LoginManager and opens the login flow, asking for the profile and email permissions.
 * LoginCallback then emits the access token, or an error, to the subject.
 */
package com.pelritor.h2opal.activity

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import rx.subjects.PublishSubject
import javax.inject.Inject

class FacebookLoginHelper @Inject constructor(private val activity: Activity) {
    init {
        // nothing else starts the SDK (no FacebookInitProvider in the app)
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(activity.applicationContext)
    }

    private val callbackManager = CallbackManager.Factory.create()

    fun logIn(subject: PublishSubject<String>) {
        // Each call registers a new LoginCallback on the shared LoginManager for the subject
        // passed in.
        LoginManager.getInstance().registerCallback(callbackManager, LoginCallback(subject))
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    /**
     * The owning activity must pass its results here, or the callback manager never dispatches the
     * login outcome to LoginCallback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    class LoginCallback(private val subject: PublishSubject<String>) : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            subject.onNext(loginResult.accessToken.token)
        }

        override fun onCancel() {
        }

        override fun onError(error: FacebookException) {
            // onError ends the subject, so it emits nothing afterwards, including tokens from
            // later logins.
            subject.onError(LoginException(error.message))
        }
    }
}
