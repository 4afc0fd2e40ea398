/*
 * Turns a FidelityCustomer from the commerce library into the app's McCustomer, given an optional
 * Stripe publishable key and an optional located address. A missing id or username becomes an
 * empty string. Stripe is flagged as available exactly when a key is present. Prepaid accounts and
 * their transactions are copied, and incomplete records are dropped. The device id is read from
 * the repository preferences on each call through requiredField.
 */
package com.torvifen.mc.repository.mc

import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelityCustomer
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.model.mapping.toMcPrepaidTransactionType
import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.model.mc.McCustomer
import com.torvifen.mc.model.mc.PrepaidAccount
import com.torvifen.mc.model.mc.PrepaidTransaction

internal class CustomerMapper(private val customer: FidelityCustomer, private val repository: McCommonRepository) : (Nullable<String>, Nullable<Address>) -> McCustomer {

    /**
     * Arguments are positional, so their order must match the McCustomer constructor. The verified
     * flag is true when either enterprise or Facebook verification is true, and null counts as
     * false.
     */
    override fun invoke(nullableStripePublishableKey: Nullable<String>, locatedAddress: Nullable<Address>): McCustomer = McCustomer(
            customer.idCustomer ?: "",
            customer.username ?: "",
            customer.customer?.name,
            customer.customer?.email,
            customer.customer?.phoneNumber,
            requiredField(repository.preferences.idAppCustomerDevice, "IdAppCustomerDevice"),
            locatedAddress.value,
            nullableStripePublishableKey.value != null,
            nullableStripePublishableKey.value,
            customer.prepaidAccounts?.mapNotNull { prepaid ->
                val idPrepaidAccount = prepaid.id ?: return@mapNotNull null
                // An account missing its id, amount or fidelity sales point id is skipped entirely
                // rather than kept with defaults. A null account list gives an empty list.
                val amount = prepaid.amount ?: return@mapNotNull null
                val idFidelitySalesPoint = prepaid.idFidelitySalesPoint ?: return@mapNotNull null
                // Each transaction needs an id, an account id, a mappable type, an amount and a
                // date. If any of these is null, or the type maps to null, only that transaction
                // is dropped. A null transaction list gives an account with no transactions.
                val transactions = prepaid.transactions?.mapNotNull transactions@{ transaction ->
                    val idPrepaidTransaction = transaction.id ?: return@transactions null
                    val idPrepaidAccountTrans = transaction.idFidelityPrepaidAccount ?: return@transactions null
                    val transactionType = transaction.fidelityPrepaidTransactionType?.toMcPrepaidTransactionType() ?: return@transactions null
                    val transactionAmount = transaction.amount ?: return@transactions null
                    val transactionDate = transaction.date?.dateTime ?: return@transactions null
                    PrepaidTransaction(
                            idPrepaidAccountTransaction = idPrepaidTransaction,
                            idPrepaidAccount = idPrepaidAccountTrans,
                            date = transactionDate,
                            type = transactionType,
                            amount = transactionAmount)
                } ?: emptyList()
                PrepaidAccount(
                        idPrepaidAccount = idPrepaidAccount,
                        idFidelitySalesPoint = idFidelitySalesPoint,
                        amount = amount,
                        transactions = transactions)
            } ?: emptyList(),
            customer.enterpriseVerified == true || customer.facebookVerified == true,
            customer.customer?.lotteryCode)
}
