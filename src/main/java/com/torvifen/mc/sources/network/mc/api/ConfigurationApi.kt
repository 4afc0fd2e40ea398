package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.AppConfiguration
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ConfigurationApi {
    /** 410 when the app's version is older than the server still serves. */
    @GET("configuration")
    fun getConfiguration(@Query("version") version: Int): Observable<McResult<AppConfiguration>>
}
