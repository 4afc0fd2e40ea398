package com.torvifen.mc.model.mc

import java.math.BigDecimal

/** A points program and the customer's balance in it, null before the customer's first points. */
data class PointsProgram(val id: Long, val name: String?, val amount: BigDecimal?)

/** A points program with its prizes and the customer's transactions. */
data class PointsProgramDetail(val name: String?, val amount: BigDecimal?, val prizes: List<Prize>, val transactions: List<Transaction>) {
    /**
     * Points the prize costs, null when not given.
     */
    data class Prize(val description: String?, val points: BigDecimal?)

    /**
     * The date is kept as text and never parsed.
     */
    data class Transaction(val date: String?, val description: String?, val points: BigDecimal?)
}
