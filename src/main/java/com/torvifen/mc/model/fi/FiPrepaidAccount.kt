package com.torvifen.mc.model.fi

import com.torvifen.mc.model.mc.McPrepaidTransactionType
import com.torvifen.mc.model.mc.PrepaidTransaction
import java.math.BigDecimal
import org.joda.time.DateTime

/** The customer's credit at a sales point, with its transactions, the last first. */
data class FiPrepaidAccount(
    val id: Long,
    val amount: BigDecimal,
    val salesPointName: String?,
    val salesPointAddress: String?,
    val lastTransactionDate: DateTime?,
    val lastTransactionAmount: BigDecimal?,
    val lastTransactionType: McPrepaidTransactionType?,
    val transactions: List<PrepaidTransaction>
)
