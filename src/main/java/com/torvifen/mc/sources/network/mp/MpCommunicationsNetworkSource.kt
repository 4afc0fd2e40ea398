/*
 * Reads the loyalty program's communications and sales points from two Retrofit APIs and maps
 * their entities to the app's models. getNews turns its page number, counted from 1, into a start
 * offset: page 3 with pageSize 20 asks for start 40 and limit 20. Each record becomes a News that
 * is over when validTo parses to a time before now, and not over when validTo is null.
 * getNewsDetail fetches one communication, then the sales points, and joins the two through
 * toNewsDetail. getSalesPoints makes one request capped at MAX_SALES_POINTS and drops records that
 * toSalesPointDetail rejects.
 */
package com.torvifen.mc.sources.network.mp

import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelityCommunication
import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelitySalesPoint
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.common.rxjava2.successPageMap
import com.torvifen.mc.model.fi.FiSalesPointDetail
import com.torvifen.mc.model.mapping.getAddress
import com.torvifen.mc.model.mc.DiscountQrCode
import com.torvifen.mc.model.mc.News
import com.torvifen.mc.model.mc.NewsDetail
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.network.mp.api.MpCommunicationsApi
import com.torvifen.mc.sources.network.mp.api.MpConfigurationApi
import dagger.Reusable
import io.reactivex.Observable
import org.joda.time.DateTime
import javax.inject.Inject

/** The loyalty program's news and discounts, and the sales points they are for. */
@Reusable
class MpCommunicationsNetworkSource @Inject constructor(
    private val communicationsApi: MpCommunicationsApi,
    private val salesPointApi: MpConfigurationApi
) {
    /**
     * Page `page` (from 1) of the communications of type (all when null), for any of the sales
     * points salesPointIds (loyalty program ids; all when null).
     */
    fun getNews(type: String?, page: Int, pageSize: Int, salesPointIds: List<Long>?): Observable<McResult<Page<News>>> =
        communicationsApi.getCommunications((page - 1) * pageSize, pageSize, type, salesPointIds?.joinToString(","))
            .successPageMap { communication ->
                News(
                    id = communication.id.requiredField("id"),
                    title = communication.title.orEmpty(),
                    text = communication.text.orEmpty(),
                    image = communication.image,
                    isOver = communication.validTo?.let(DateTime::parse)?.isBeforeNow ?: false
                )
            }

    /** A communication with its sales points; a discount with a code has a QR code. */
    fun getNewsDetail(communicationId: Long): Observable<McResult<NewsDetail>> =
        communicationsApi.getCommunication(communicationId).successConcatMap { communication ->
            getSalesPoints().successMap { salesPoints -> communication.toNewsDetail(salesPoints) }
        }

    /** The sales points of the loyalty program. */
    fun getSalesPoints(): Observable<McResult<List<FiSalesPointDetail>>> =
        salesPointApi.getSalesPoints(0, MAX_SALES_POINTS, null, null).successMap { page -> page.records.mapNotNull { it.toSalesPointDetail() } }

    /**
     * The QR code is built only when discountCode is non-null and type equals TYPE_DISCOUNT, so a
     * NEWS item with a code gets none. Sales points are kept by matching fidelitySalesPointId
     * against the communication's own salesPoints, and they stay in the server's list order; a
     * null list keeps none. DateTime.parse throws on a malformed validFrom or validTo.
     */
    private fun FidelityCommunication.toNewsDetail(salesPoints: List<FiSalesPointDetail>): NewsDetail {
        // Read once into a local because the same id feeds both the detail and the QR code.
        val id = id.requiredField("id")
        return NewsDetail(
            id = id,
            title = title.orEmpty(),
            text = text.orEmpty(),
            image = image,
            validFrom = validFrom?.let(DateTime::parse),
            validTo = validTo?.let(DateTime::parse),
            discountQrCode = discountCode?.takeIf { type == TYPE_DISCOUNT }?.let { DiscountQrCode(id, it) },
            salesPoints = salesPoints.filter { this.salesPoints.orEmpty().contains(it.fidelitySalesPointId) }
        )
    }

    /**
     * Gives null when idSalesPoint, id or name is null, and getSalesPoints' mapNotNull then drops
     * the record. A null image is kept, and a null address becomes an empty string.
     */
    private fun FidelitySalesPoint.toSalesPointDetail(): FiSalesPointDetail? {
        // Each `?: return null` leaves the function while the arguments are still being evaluated,
        // so no FiSalesPointDetail is built.
        return FiSalesPointDetail(
            salesPointId = idSalesPoint ?: return null,
            fidelitySalesPointId = id ?: return null,
            name = name ?: return null,
            image = image,
            address = getAddress().orEmpty()
        )
    }

    companion object {
        /**
         * These are values of a communication's type; this class checks only TYPE_DISCOUNT.
         */
        const val TYPE_NEWS = "NEWS"
        const val TYPE_DISCOUNT = "DISCOUNT"
        /**
         * This is the limit of the single sales point request, made from start 0 with no location.
         * Points past it never reach the join in getNewsDetail.
         */
        private const val MAX_SALES_POINTS = 100
    }
}
