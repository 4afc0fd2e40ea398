/*
 * Holds what the news detail screen renders. fromNewsDetail builds it from a NewsDetail by copying
 * the fields and mapping each sales point to the nested SalesPoint. A state counts as a discount
 * exactly when it has a QR model.
 */
package com.torvifen.fidelity.ui.news.detail

import com.torvifen.mc.model.mc.DiscountQrCode
import com.torvifen.mc.model.mc.NewsDetail
import org.joda.time.DateTime

class NewsDetailViewState(
	val title: String,
	val text: String,
	val image: String?,
	val validFrom: DateTime?,
	val validTo: DateTime?,
	val discountQrModel: DiscountQrCode?,
	val salesPoints: List<SalesPoint>
) {

	val isDiscount = discountQrModel != null

	// Visible only inside a known validity period and when a QR model exists
	fun qrCodeVisible() : Boolean {
		val now = DateTime.now()
		return when {
			// A null validTo makes the safe call null, and null != false is true, so a missing end
			// date hides the QR code; validFrom behaves the same way.
			validTo?.isBefore(now) != false -> false
			validFrom?.isAfter(now) != false -> false
			discountQrModel == null -> false
			else -> true
		}
	}

	class SalesPoint(
		val salesPointId: Long,
		val name: String,
		val image: String?,
		val address: String
	)

	companion object {
		fun fromNewsDetail(newsDetail: NewsDetail): NewsDetailViewState {
			return NewsDetailViewState(
				title = newsDetail.title,
				image = newsDetail.image,
				text = newsDetail.text,
				discountQrModel = newsDetail.discountQrCode,
				validFrom = newsDetail.validFrom,
				validTo = newsDetail.validTo,
				salesPoints = newsDetail.salesPoints.map {
					SalesPoint(
						salesPointId = it.salesPointId,
						name = it.name,
						image = it.image,
						address = it.address
					)
				}
			)
		}
	}
}
