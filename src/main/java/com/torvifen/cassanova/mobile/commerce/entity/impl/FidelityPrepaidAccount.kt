package com.torvifen.cassanova.mobile.commerce.entity.impl

import com.torvifen.cassanova.mobile.commerce.entity.enumeration.FidelityPrepaidTransactionType
import java.math.BigDecimal
import org.joda.time.DateTime

/** A customer's credit at a sales point of the loyalty program. */
data class FidelityPrepaidAccount(
	val id: Long? = null,
	val amount: BigDecimal? = null,
	val idFidelitySalesPoint: Long? = null,
	val transactions: List<FidelityPrepaidTransaction>? = null
)

/**
 * A charge or payment on a prepaid account, tied to that account by idFidelityPrepaidAccount.
 */
data class FidelityPrepaidTransaction(
	val id: Long? = null,
	val idFidelityPrepaidAccount: Long? = null,
	val fidelityPrepaidTransactionType: FidelityPrepaidTransactionType? = null,
	val amount: BigDecimal? = null,
	val date: FidelityDateTime? = null
)

/** A moment as the server sends it, in ISO 8601. */
data class FidelityDateTime(val iso: String? = null) {
	/**
	 * Parsed again on every read, and null when iso is null. A malformed string makes
	 * DateTime.parse throw.
	 */
	val dateTime: DateTime? get() = iso?.let(DateTime::parse)
}
