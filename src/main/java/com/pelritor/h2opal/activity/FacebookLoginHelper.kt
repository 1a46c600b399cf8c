package com.pelritor.h2opal.activity

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import h.j.b_2

class FacebookLoginHelper(private val activity: Activity) {
    private val callbackManager = CallbackManager.Factory.create()

    fun logIn(subject: b_2<String>) {
        LoginManager.getInstance().registerCallback(callbackManager, LoginCallback(subject))
        LoginManager.getInstance().a(activity, listOf("public_profile", "email"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    class LoginCallback(private val subject: b_2<String>) : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            subject.onNext(loginResult.accessToken.b())
        }

        override fun onCancel() {
        }

        override fun onError(error: FacebookException) {
            subject.onError(LoginException(error.message))
        }
    }
}
