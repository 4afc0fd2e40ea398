package com.torvifen.cassanova.mobile.commerce.entity.impl

import com.torvifen.cassanova.mobile.commerce.entity.enumeration.SalesMode
import java.math.BigDecimal

/** A price of a SKU at a sales point in a sales mode, of an option value, or of a course choice. */
data class Price(
	val idSku: String? = null,
	val idSalesPoint: Long? = null,
	val salesMode: SalesMode? = null,
	val idCourseChoice: String? = null,
	val price: BigDecimal? = null,
	val percentagePrice: BigDecimal? = null
)
