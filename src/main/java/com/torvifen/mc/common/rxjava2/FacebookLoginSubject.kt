/*
 * Wraps the Facebook SDK login in Rx streams for a fragment. startFacebookLogin registers a
 * callback with the shared LoginManager and opens the login. The fragment must forward
 * onActivityResult so the CallbackManager can deliver the outcome. The outcome arrives on
 * loginResultObservable as a token, a cancel error or the SDK's error.
 */
package com.torvifen.mc.common.rxjava2

import android.content.Intent
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Facebook login from a fragment: [startFacebookLogin] opens it, and [loginResultObservable]
 * gives each login's access token, or McException.FacebookLoginCanceled when the user closed it.
 */
class FacebookLoginSubject(private val fragment: Fragment) {
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * A PublishSubject keeps nothing, so a subscriber only gets results sent after it subscribed.
     */
    private val results = PublishSubject.create<McResult<String>>()

    val loginResultObservable: Observable<McResult<String>> = results

    /**
     * Runs on the main scheduler; its own success only means the login was started.
     */
    fun startFacebookLogin(): Observable<McResult<Unit>> = fromCallableResult(AppScheduler.main) {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) = results.onNext(result.accessToken.token.toMcSuccess())
            // A closed login screen becomes a FacebookLoginCanceled error, so callers can tell it
            // apart from SDK failures.
            override fun onCancel() = results.onNext(McException.FacebookLoginCanceled().toMcError())
            override fun onError(error: FacebookException) = results.onNext(error.toMcError())
        })
        LoginManager.getInstance().logInWithReadPermissions(fragment, listOf("email", "public_profile"))
    }

    /**
     * Unless the fragment calls this, no login result reaches the registered callback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = callbackManager.onActivityResult(requestCode, resultCode, data)
}
