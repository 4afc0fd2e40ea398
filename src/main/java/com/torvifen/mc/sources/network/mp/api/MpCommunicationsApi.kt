package com.torvifen.mc.sources.network.mp.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelityCommunication
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The loyalty program's communications: news and discounts. */
interface MpCommunicationsApi {
    /** Newest first; of one type when type is given, for some of the sales points (comma-separated ids) when salesPoints is given. */
    @GET("communications")
    fun getCommunications(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String?,
        @Query("salesPoints") salesPoints: String?
    ): Observable<McResult<Page<FidelityCommunication>>>

    /**
     * One communication, with the loyalty program ids of its sales points and, for a discount, its
     * code.
     */
    @GET("communications/{communicationId}")
    fun getCommunication(@Path("communicationId") communicationId: Long): Observable<McResult<FidelityCommunication>>
}
