/*
 * Signs in from the welcome screen through the common repository, either by Facebook access token
 * or through tryIt.
 */
package com.torvifen.mc.ui.auth.welcome

import androidx.lifecycle.ViewModel
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McCommonRepository
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Each successful token from the stream is handed to the repository's facebookLogin, and each
 * sign-in result flows out in turn.
 */
class WelcomeViewModel @Inject constructor(private val common: McCommonRepository) : ViewModel() {
    /** Signs in with each Facebook login's access token. */
    fun facebookLogin(accessTokens: Observable<McResult<String>>): Observable<McResult<AuthState>> =
        accessTokens.successConcatMap(common::facebookLogin)

    /**
     * Returns the repository's result without change.
     */
    fun tryIt() = common.tryIt()
}
