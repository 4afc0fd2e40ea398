package com.torvifen.mc.repository.mc

import com.torvifen.cassanova.mobile.commerce.entity.impl.StripeSecretResult
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.local.PendingOrderPayed
import com.torvifen.mc.model.mc.McOrder
import com.torvifen.mc.model.mc.McPrepaymentType
import com.torvifen.mc.model.mc.StripeTransaction
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.sources.local.LocalSource
import com.torvifen.mc.sources.network.mc.api.PaymentsApi
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton
import unnamed.OrderNotPaidCheck
import unnamed.OrderPayedResultMapper
import unnamed.StripeSecretToObservable

/**
 * Online payments of orders. A payment made is told to the server; while the server has not
 * recorded it, it is kept on the device as pending and can be sent again.
 */
@Singleton
class McOrderPayedRepository @Inject constructor(private val payments: PaymentsApi, val source: LocalSource) {

    /**
     * This is true while a payment told to the server is still waiting to be recorded there.
     */
    fun hasPendingOrder(orderId: String): Boolean = source.pendingOrderPayed.getPendingOrder(orderId) != null

    /** An error while the order's payment waits to be sent again, so that it is not paid twice. */
    fun checkOrderNotPaid(orderId: String): Observable<McResult<Unit>> =
        Observable.fromCallable { Nullable(source.pendingOrderPayed.getPendingOrder(orderId)) }
            .concatMap { @Suppress("UNCHECKED_CAST") (OrderNotPaidCheck(it) as Observable<McResult<Unit>>) }
            .onErrorReturn { it.toMcError() }

    /** A payment intent for the order, to pay it by card. */
    fun getStripeTransaction(order: McOrder): Observable<McResult<StripeTransaction>> =
        payments.createStripePaymentIntent(order.id).successConcatMap { secretResult: StripeSecretResult ->
            @Suppress("UNCHECKED_CAST")
            (StripeSecretToObservable(secretResult) as Observable<McResult<String>>)
                .successMap { secret -> StripeTransactionMapper(order)(Nullable(secretResult.stripePublishableKey), secret) }
        }

    /** The TsPay page of the order, which returns to callbackUrl. */
    fun getTsPayUrl(orderId: String, callbackUrl: String): Observable<McResult<String>> =
        payments.getTsPayLink(orderId, mapOf("callbackUrl" to callbackUrl)).successMap { requiredField(it.tspayLinkToSaveUrl, "TsPay Link To Save Url") }

    /** Tells the server the order is paid; when it does not record it, the payment is kept pending. */
    fun orderPayed(orderId: String, prepaymentType: McPrepaymentType): Observable<McResult<Unit>> =
        sendOrderPayed(PendingOrderPayed(orderId, System.currentTimeMillis(), prepaymentType))

    /** Sends the order's pending payment again: true once the server has recorded it. */
    fun retryOrderPayed(orderId: String): Observable<McResult<Boolean>> =
        fromCallableResult { requiredField(source.pendingOrderPayed.getPendingOrder(orderId), "pending order payed") }
            .successConcatMap(::sendOrderPayed)
            .successMap { true }

    /**
     * This path serves both the first send and retries. A retry passes the stored record, so
     * `OrderPayedResultMapper` gets the first attempt's timestamp and prepayment type, not new
     * ones.
     */
    private fun sendOrderPayed(pendingOrder: PendingOrderPayed): Observable<McResult<Unit>> =
        payments.orderPayed(pendingOrder.orderId, mapOf("prepaymentType" to pendingOrder.prepaymentType.name))
            .concatMap(OrderPayedResultMapper(this, pendingOrder.timestamp, pendingOrder.orderId, pendingOrder.prepaymentType))
            .map { @Suppress("UNCHECKED_CAST") (it as McResult<Unit>) }
}
