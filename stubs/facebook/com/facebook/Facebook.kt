// Stand-in for the Facebook SDK's login (a sign-in service that cannot be had here): just the
// members the app calls. No Facebook app or server is reached: a login ends as canceled, unless
// a test's own call has set the access token that the login gives.
package com.facebook

import android.content.Intent

class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

class AccessToken(val token: String)

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        fun create(): CallbackManager = object : CallbackManager {
            // Always false in this stub: no activity result reaches the login callback, unlike the
            // SDK's manager.
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}
