package com.torvifen.mc.model.mc

import java.math.BigDecimal
import org.joda.time.DateTime

/** The signed-in customer, as the app shows it. */
data class McCustomer(
    val customerId: String,
    val username: String,
    val name: String?,
    val email: String?,
    val phone: String?,
    val idAppCustomerDevice: Long,
    val address: Address?,
    val hasStripe: Boolean,
    val stripePublishableKey: String?,
    val prepaidAccounts: List<PrepaidAccount>,
    val verifiedEmail: Boolean,
    val lotteryCode: String?
)

/** The customer's credit at one sales point of the program. */
data class PrepaidAccount(val idPrepaidAccount: Long, val idFidelitySalesPoint: Long, val amount: BigDecimal, val transactions: List<PrepaidTransaction>)

/**
 * One movement of a prepaid account; its type tells a charge from a payment.
 */
data class PrepaidTransaction(val idPrepaidAccountTransaction: Long, val idPrepaidAccount: Long, val date: DateTime, val type: McPrepaidTransactionType, val amount: BigDecimal)

/**
 * CHARGE and PAYMENT are the only kinds of prepaid movement.
 */
enum class McPrepaidTransactionType { CHARGE, PAYMENT }
