package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.StripeSecretResult
import com.torvifen.cassanova.mobile.commerce.entity.impl.TsPayLinkToSaveUrlResult
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** Paying the signed-in customer's orders online. */
interface PaymentsApi {
    /** A Stripe payment intent for the order's total. */
    @POST("orders/{orderId}/stripe/paymentIntent")
    fun createStripePaymentIntent(@Path("orderId") orderId: String): Observable<McResult<StripeSecretResult>>

    /** body: callbackUrl, where the TsPay page returns to */
    @POST("orders/{orderId}/tspay")
    fun getTsPayLink(@Path("orderId") orderId: String, @Body callback: Map<String, String>): Observable<McResult<TsPayLinkToSaveUrlResult>>

    /** Tells the server the order is paid. body: prepaymentType */
    @POST("orders/{orderId}/payed")
    fun orderPayed(@Path("orderId") orderId: String, @Body payment: Map<String, String>): Observable<McResult<Unit>>
}
