/*
 * Every call returns Observable<McResult<...>>, so it goes through McResultCallAdapterFactory. A
 * request is sent only on subscription, and failures come back as McError values. The sign-in
 * calls (login, signUp, tryIt and facebookLogin) each yield an AuthToken. The subscription calls
 * take in their path the device id that Configuration keeps as idAppCustomerDevice.
 */
package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.AppCustomerDevice
import com.torvifen.cassanova.mobile.commerce.entity.impl.AuthToken
import com.torvifen.mc.model.mc.NotificationSubscriptions
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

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

    /** The loyalty sales points whose notifications the device gets. */
    @GET("devices/{idAppCustomerDevice}/subscriptions")
    fun getNotificationSubscriptions(@Path("idAppCustomerDevice") idAppCustomerDevice: Long): Observable<McResult<NotificationSubscriptions>>

    /**
     * Retrofit repeats a List query parameter for each element. For example, subscribe = [1, 2]
     * and unsubscribe = [3] become ?subscribe=1&subscribe=2&unsubscribe=3. An empty list adds
     * nothing to the URL.
     */
    @PUT("devices/{idAppCustomerDevice}/subscriptions")
    fun updateNotificationSubscriptions(
        @Path("idAppCustomerDevice") idAppCustomerDevice: Long,
        @Query("subscribe") subscribe: List<Long>,
        @Query("unsubscribe") unsubscribe: List<Long>
    ): Observable<McResult<NotificationSubscriptions>>

    /**
     * Drops the subscription to one sales point, with both ids in the path. Like the update call,
     * it returns NotificationSubscriptions.
     */
    @DELETE("devices/{idAppCustomerDevice}/subscriptions/{idFidelitySalesPoint}")
    fun deleteSubscriptionToSalesPoint(
        @Path("idAppCustomerDevice") idAppCustomerDevice: Long,
        @Path("idFidelitySalesPoint") idFidelitySalesPoint: Long
    ): Observable<McResult<NotificationSubscriptions>>
}
