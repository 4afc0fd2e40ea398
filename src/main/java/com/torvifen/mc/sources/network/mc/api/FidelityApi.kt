/*
 * Only reads: each call is a GET whose reply comes as an McResult through
 * McResultCallAdapterFactory. The gallery comes a Page at a time; the programs and the contents
 * come as whole lists.
 */
package com.torvifen.mc.sources.network.mc.api

import com.torvifen.mc.model.mc.Content
import com.torvifen.mc.model.mc.GalleryImage
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.mc.PointsProgram
import com.torvifen.mc.model.mc.PointsProgramDetail
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The loyalty program's gallery, points programs and content pages. */
interface FidelityApi {
    /**
     * start and limit go as query parameters, and the reply is one Page of images.
     */
    @GET("gallery")
    fun getGallery(@Query("start") start: Int, @Query("limit") limit: Int): Observable<McResult<Page<GalleryImage>>>

    /** The programs with the signed-in customer's balances. */
    @GET("pointsPrograms")
    fun getPointsPrograms(): Observable<McResult<List<PointsProgram>>>

    /**
     * One program's detail, by its id in the path.
     */
    @GET("pointsPrograms/{pointsProgramId}")
    fun getPointsProgramDetail(@Path("pointsProgramId") pointsProgramId: Long): Observable<McResult<PointsProgramDetail>>

    /**
     * All contents at once, not paged.
     */
    @GET("contents")
    fun getContents(): Observable<McResult<List<Content>>>

    @GET("contents/{contentId}")
    fun getContent(@Path("contentId") contentId: Long): Observable<McResult<Content>>

    /**
     * Fetches one Content.Item by its own id, without its Content.
     */
    @GET("contents/items/{contentItemId}")
    fun getContentItem(@Path("contentItemId") contentItemId: Long): Observable<McResult<Content.Item>>
}
