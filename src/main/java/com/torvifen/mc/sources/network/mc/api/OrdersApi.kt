/*
 * Reads the signed-in customer's orders, a Page at a time or one by id, and cancels an order.
 */
package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.MobileCommerceOrder
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The signed-in customer's orders. */
interface OrdersApi {
    /**
     * Paged like the gallery, with start and limit as query parameters.
     */
    @GET("orders")
    fun getOrders(@Query("start") start: Int, @Query("limit") limit: Int): Observable<McResult<Page<MobileCommerceOrder>>>

    /**
     * Order ids are strings here, while sales point ids elsewhere are Long.
     */
    @GET("orders/{orderId}")
    fun getOrder(@Path("orderId") orderId: String): Observable<McResult<MobileCommerceOrder>>

    /** Cancels an order the sales point has not taken yet. */
    @DELETE("orders/{orderId}")
    fun deleteOrder(@Path("orderId") orderId: String): Observable<McResult<Unit>>
}
