package com.torvifen.mc.ui.orderDetail

import com.torvifen.mc.common.requiredField
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McOrderDetails
import com.torvifen.mc.model.mc.McOrderItem
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.repository.mc.McOrderPayedRepository
import com.torvifen.mc.repository.mc.McOrdersRepository
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.singleton.getString
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/**
 * One order: loaded once per screen, reloaded on refresh; cancelled, paid online, its pending
 * payment sent again or its lines copied into the cart on request.
 */
class McOrderDetailsViewModel @Inject constructor(
    private val repository: McOrdersRepository,
    private val orderPayedRepository: McOrderPayedRepository,
    private val productsRepository: McProductsRepository
) : BaseViewModel() {
    /**
     * The first getOrderDetails sets this, and later calls keep that first id.
     */
    private var orderId = ""
    private var viewStateSubject: ViewStateSubject<McOrderDetails>? = null

    /** The order shown, null before it has loaded. */
    val viewState: McOrderDetails? get() = viewStateSubject?.viewState

    /** Loads the order when first asked, and again each later time. */
    fun getOrderDetails(orderId: String): Observable<McViewStateResult<McOrderDetails>> {
        // Later calls reload the existing subject, even when given another id. The first call has
        // nothing to reload.
        viewStateSubject?.refresh()?.subscribe()?.thenDispose()
        if (viewStateSubject == null) {
            this.orderId = orderId
            viewStateSubject = ViewStateSubject({
                // Whether a payment is pending comes from orderPayedRepository and is merged into
                // the loaded order.
                repository.getOrderDetails(orderId).successMap { it.copy(order = it.order.copy(pendingPayed = orderPayedRepository.hasPendingOrder(orderId))) }
            }) { loaded, _ -> loaded }
        }
        // Never null here, because the subject was created above when missing.
        return requireNotNull(viewStateSubject).viewStateResults
    }

    /**
     * Throws if getOrderDetails has not been called yet.
     */
    fun refresh(): Observable<McResult<Unit>> = requireNotNull(viewStateSubject).refresh()

    fun deleteOrder(): Observable<McResult<Unit>> = repository.deleteOrder(orderId)

    /** Sends the order's pending payment again: true once the server has recorded it. */
    fun retryOrderPayed(): Observable<McResult<Boolean>> = orderPayedRepository.retryOrderPayed(orderId)

    /** A payment intent of the order shown, unless its payment is already pending; given on the main thread, where the screen opens the payment. */
    val stripeTransaction: Observable<McResult<PaymentTransaction.Stripe>>
        get() = orderPayedRepository.checkOrderNotPaid(orderId)
            .successConcatMap { orderPayedRepository.getStripeTransaction(requireNotNull(viewState).order) }
            .successMap { PaymentTransaction.Stripe(it.idSalesPoint, it.idOrdersSalesPoint, it.publishableKey, it.amount.movePointRight(2).longValueExact(), it.paymentIntentClientSecret) }
            .observeOn(AppScheduler.main)

    /** The TsPay page of the order shown, unless its payment is already pending. */
    val tsPayTransaction: Observable<McResult<PaymentTransaction.TsPay>>
        get() = orderPayedRepository.checkOrderNotPaid(orderId)
            .successConcatMap { orderPayedRepository.getTsPayUrl(orderId, getString(R.string.ts_pay_callback_url)) }
            .successMap { PaymentTransaction.TsPay(requiredField(viewState?.order?.salesPoint?.id, "Sales point id"), orderId, it) }
            .observeOn(AppScheduler.main)

    /** Adds each line of the order to the cart, its SKU at the sales point bought from, while the stock allows. */
    fun copyOrder(): Observable<McResult<Unit>> =
        Observable.fromIterable(requireNotNull(viewState).orderItems)
            .concatMap { line -> productsRepository.getItemDetail(requiredField(line.itemId, "itemId")).successConcatMap { copyLine(line, it) } }
            .reduce(Unit.toMcSuccess()) { copied, result -> if (copied is McResult.Error) copied else result }
            .toObservable()

    /**
     * copyOrder runs this for each line in order. The first error is kept and later results are
     * ignored, but the remaining lines are still attempted.
     */
    private fun copyLine(line: McOrderItem, detail: ProductDetail): Observable<McResult<Unit>> {
        // A SKU no longer offered by the product fails this line with the unavailable message.
        val sku = detail.skus.firstOrNull { it.id == line.skuId } ?: return justExceptionResult(Throwable(getString(R.string.order_copy_unavailable)))
        // The quantity comes from the order line, while prices, stock and images come from the
        // product's current detail.
        val cartItem = CartItem.from(
            detail.itemType, 0L, detail.categoryId, detail.itemId, sku.id, detail.itemDescription, sku.getDisplayDescription(),
            detail.soldByWeight, detail.itemImagesUrls.firstOrNull(), detail.taxId, detail.departmentId, sku.stockLevel, false, false,
            sku.baseSkuPrice, sku.componentSkuPrice, line.quantity, emptyList(), emptyList(), emptyList(), detail.multiplier
        )
        // Being refused by the cart fails the line with the same unavailable message.
        return productsRepository.upsertCartItemNotNullable(cartItem)
            .successConcatMap { if (it.canAdd) justResult(Unit) else justExceptionResult(Throwable(getString(R.string.order_copy_unavailable))) }
    }

    override fun onCleared() {
        // The subject is cleared before the base class runs its own clearing.
        viewStateSubject?.onCleared()
        super.onCleared()
    }

    sealed class PaymentTransaction {
        /**
         * total is the amount in hundredths, taken from the Stripe transaction: 12.50 becomes
         * 1250. An amount with more than two decimals makes longValueExact throw.
         */
        data class Stripe(val salesPointId: Long, val orderId: String, val stripePublishableKey: String, val total: Long, val secret: String) : PaymentTransaction()
        data class TsPay(val salesPointId: Long, val orderId: String, val url: String) : PaymentTransaction()
    }
}
