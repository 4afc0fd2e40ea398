package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.MobileCommerceOrderRequest
import com.torvifen.cassanova.mobile.commerce.entity.impl.MobileCommerceOrderResult
import com.torvifen.cassanova.mobile.commerce.entity.impl.WorkingPeriodsAvailableResponse
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Creating an order: the times a sales point still takes orders for, the table of a QR code, the order. */
interface CreateOrderApi {
    /** The free slots of the sales point's working periods, from now for `days` days. */
    @GET("salesPoints/{salesPointId}/workingPeriods/available")
    fun getWorkingPeriodsAvailable(@Path("salesPointId") salesPointId: Long, @Query("days") days: Int): Observable<McResult<WorkingPeriodsAvailableResponse>>

    /**
     * tableId is sent as a path segment, which Retrofit escapes. The answer is a map of strings.
     */
    @GET("salesPoints/{salesPointId}/tables/{tableId}")
    fun getTable(@Path("salesPointId") salesPointId: Long, @Path("tableId") tableId: String): Observable<McResult<Map<String, String>>>

    /**
     * Every subscription posts again, since the adapter runs a fresh request each time, so one
     * order needs one subscription.
     */
    @POST("orders")
    fun createOrder(@Body order: MobileCommerceOrderRequest): Observable<McResult<MobileCommerceOrderResult>>
}
