package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.AppConfiguration
import com.torvifen.cassanova.mobile.commerce.entity.impl.SalesPointsConfiguration
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The app's own setup and the signed-in customer's choice of sales points.
 */
interface ConfigurationApi {
    /** 410 when the app's version is older than the server still serves. */
    @GET("configuration")
    fun getConfiguration(@Query("version") version: Int): Observable<McResult<AppConfiguration>>

    /** The signed-in customer's choice of sales points. */
    @GET("customers/me/configuration")
    fun getSalesPointsConfiguration(): Observable<McResult<SalesPointsConfiguration>>

    /**
     * Sends the whole configuration, not a change, and answers with the server's copy.
     */
    @PUT("customers/me/configuration")
    fun updateSalesPointsConfiguration(@Body configuration: SalesPointsConfiguration): Observable<McResult<SalesPointsConfiguration>>
}
