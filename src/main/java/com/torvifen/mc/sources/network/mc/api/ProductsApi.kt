/*
 * Each call names the sales point in its path, so every request is for one sales point's
 * catalogue. Lists come back as Pages. Categories and items always send start and limit, while for
 * SKUs Retrofit leaves a null start or limit out of the URL. The fields objects and filter objects
 * each go as a single query value. Since the first sort entry decides first, build the sort map in
 * priority order with a map that keeps insertion order, as mapOf does.
 */
package com.torvifen.mc.sources.network.mc.api

import com.torvifen.cassanova.mobile.commerce.entity.impl.Category
import com.torvifen.cassanova.mobile.commerce.entity.impl.CategoryFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.Item
import com.torvifen.cassanova.mobile.commerce.entity.impl.ItemFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.ItemFilter
import com.torvifen.cassanova.mobile.commerce.entity.impl.OrderSettings
import com.torvifen.cassanova.mobile.commerce.entity.impl.Sku
import com.torvifen.cassanova.mobile.commerce.entity.impl.SkuFields
import com.torvifen.cassanova.mobile.commerce.entity.impl.SkuFilter
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The catalogue of a sales point; fields, filters and sort are sent as JSON. */
interface ProductsApi {
    /** sort: field name to 1 (ascending) or -1 (descending), the first deciding first. */
    @GET("salesPoints/{salesPointId}/categories")
    fun getCategories(
        @Path("salesPointId") salesPointId: Long,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("fields") fields: CategoryFields,
        @Query("sort") sort: Map<String, Long>
    ): Observable<McResult<Page<Category>>>

    /** The items sold at the sales point. */
    @GET("salesPoints/{salesPointId}/items")
    fun getItems(
        @Path("salesPointId") salesPointId: Long,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("fields") fields: ItemFields,
        @Query("filter") filter: ItemFilter
    ): Observable<McResult<Page<Item>>>

    /** Without start and limit, every SKU that matches. */
    @GET("salesPoints/{salesPointId}/skus")
    fun getSkus(
        @Path("salesPointId") salesPointId: Long,
        @Query("start") start: Int?,
        @Query("limit") limit: Int?,
        @Query("fields") fields: SkuFields,
        @Query("filter") filter: SkuFilter
    ): Observable<McResult<Page<Sku>>>

    /**
     * Not paged: returns the sales point's single OrderSettings.
     */
    @GET("salesPoints/{salesPointId}/orderSettings")
    fun getOrderSettings(@Path("salesPointId") salesPointId: Long): Observable<McResult<OrderSettings>>
}
