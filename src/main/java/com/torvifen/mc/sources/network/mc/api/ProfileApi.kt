package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelityCustomer
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.GET

/** The signed-in customer. */
interface ProfileApi {
    @get:GET("customers/me")
    val customer: Observable<McResult<FidelityCustomer>>
}
