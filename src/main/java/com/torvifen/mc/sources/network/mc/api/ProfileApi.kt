package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelityCustomer
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The signed-in customer. */
interface ProfileApi {
    /**
     * The getter is the request: each read of customer gives a new Observable, and the call runs
     * only when that one is subscribed.
     */
    @get:GET("customers/me")
    val customer: Observable<McResult<FidelityCustomer>>

    /** Saves the customer's name, phone, address and lottery code as given. */
    @PUT("customers/me")
    fun updateCustomer(@Body customer: FidelityCustomer): Observable<McResult<Unit>>

    /** Deletes the signed-in customer's account. */
    @DELETE("customers/me")
    fun deleteCustomer(): Observable<McResult<Unit>>

    /** The Stripe ephemeral key of the customer at a sales point, as Stripe's JSON. */
    @GET("salesPoints/{salesPointId}/stripe/ephemeralKey")
    fun getStripeEphemeralKey(@Path("salesPointId") salesPointId: Long, @Query("apiVersion") apiVersion: String): Observable<ResponseBody>
}
