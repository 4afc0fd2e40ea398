package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.AppCustomerDevice
import com.torvifen.cassanova.mobile.commerce.entity.impl.AuthToken
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Signing in and out, and this device's registration. */
interface AuthApi {
    /** body: email, password */
    @POST("auth/login")
    fun login(@Body credentials: Map<String, String>): Observable<McResult<AuthToken>>

    /** body: email, password */
    @POST("auth/signup")
    fun signUp(@Body credentials: Map<String, String>): Observable<McResult<AuthToken>>

    /** body: email */
    @POST("auth/recovery")
    fun recoverPassword(@Body email: Map<String, String>): Observable<McResult<Unit>>

    /** An account without credentials, to try the app. */
    @POST("auth/guest")
    fun tryIt(): Observable<McResult<AuthToken>>

    /** body: accessToken, the Facebook login's */
    @POST("auth/facebook")
    fun facebookLogin(@Body accessToken: Map<String, String>): Observable<McResult<AuthToken>>

    /** body: platform */
    @POST("devices")
    fun registerDevice(@Body device: Map<String, String>): Observable<McResult<AppCustomerDevice>>
}
