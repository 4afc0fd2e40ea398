package com.torvifen.mc.model.mc

import com.torvifen.mc.model.fi.FiSalesPointDetail
import org.joda.time.DateTime

/** A communication of the loyalty program, a news item or a discount, as its list shows it; isOver once its validity has ended. */
data class News(val id: Long, val title: String, val text: String, val image: String?, val isOver: Boolean)

/** A communication with its validity, the sales points it is for and, for a discount, what its QR code carries. */
data class NewsDetail(
    val id: Long,
    val title: String,
    val text: String,
    val image: String?,
    val validFrom: DateTime?,
    val validTo: DateTime?,
    val discountQrCode: DiscountQrCode?,
    val salesPoints: List<FiSalesPointDetail>
)

/** What a discount's QR code carries, as JSON, for the cash desk to read. */
data class DiscountQrCode(val idCommunication: Long, val discountCode: String)
