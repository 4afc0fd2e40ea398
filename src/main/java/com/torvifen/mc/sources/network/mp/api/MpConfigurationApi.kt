/*
 * Declares the Retrofit endpoints for the loyalty program's account and its sales points, each
 * answering with an Observable of McResult.
 */
package com.torvifen.mc.sources.network.mp.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelityAccount
import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelitySalesPoint
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The loyalty program: its account and sales points. */
interface MpConfigurationApi {
    /**
     * Takes no parameters; the account is the one the request is made for.
     */
    @GET("account")
    fun getAccount(): Observable<McResult<FidelityAccount>>

    /** Nearest first when a location is given. */
    @GET("salesPoints")
    fun getSalesPoints(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?
    ): Observable<McResult<Page<FidelitySalesPoint>>>

    /**
     * Fetches one sales point, with its id put in the URL path.
     */
    @GET("salesPoints/{salesPointId}")
    fun getSalesPointDetails(@Path("salesPointId") salesPointId: Long): Observable<McResult<FidelitySalesPoint>>
}
