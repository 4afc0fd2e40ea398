// Stand-in for the Facebook SDK's LoginManager: see com/facebook/Facebook.kt.
package com.facebook.login

import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        // The callbackManager is ignored here; in the SDK, login results reach the callback
        // through it.
        this.callback = callback
    }

    /** Ends at once: with the access token a test has set, else canceled. */
    fun logInWithReadPermissions(fragment: Fragment, permissions: Collection<String>) {
        val token = testAccessToken
        if (token == null) callback?.onCancel() else callback?.onSuccess(LoginResult(AccessToken(token)))
    }

    companion object {
        private val instance = LoginManager()

        /** The access token a login gives; only a test sets it. */
        @JvmStatic
        var testAccessToken: String? = null

        @JvmStatic
        fun getInstance() = instance
    }
}
