package com.torvifen.mc.ui.orderDetail

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McOrderDetails
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.mc.McOrdersRepository
import com.torvifen.mc.singleton.getString
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** One order: loaded once per screen, reloaded on refresh, and cancelled on request. */
class McOrderDetailsViewModel @Inject constructor(private val repository: McOrdersRepository) : BaseViewModel() {
    private var orderId = ""
    private var viewStateSubject: ViewStateSubject<McOrderDetails>? = null

    /** The order shown, null before it has loaded. */
    val viewState: McOrderDetails? get() = viewStateSubject?.viewState

    /** Loads the order when first asked, and again each later time. */
    fun getOrderDetails(orderId: String): Observable<McViewStateResult<McOrderDetails>> {
        viewStateSubject?.refresh()?.subscribe()?.thenDispose()
        if (viewStateSubject == null) {
            this.orderId = orderId
            viewStateSubject = ViewStateSubject({ repository.getOrderDetails(orderId) }) { loaded, _ -> loaded }
        }
        return requireNotNull(viewStateSubject).viewStateResults
    }

    fun refresh(): Observable<McResult<Unit>> = requireNotNull(viewStateSubject).refresh()

    fun deleteOrder(): Observable<McResult<Unit>> = repository.deleteOrder(orderId)

    /** Reloads the order: true when its payment is now recorded. */
    fun retryOrderPayed(): Observable<McResult<Boolean>> = repository.getOrderDetails(orderId).successMap { it.order.paid }

    /** Payments through Stripe and TsPay need their providers, which the app cannot reach. */
    val stripeTransaction: Observable<McResult<PaymentTransaction.Stripe>>
        get() = justExceptionResult(Throwable(getString(R.string.order_payment_unavailable)))

    val tsPayTransaction: Observable<McResult<PaymentTransaction.TsPay>>
        get() = justExceptionResult(Throwable(getString(R.string.order_payment_unavailable)))

    override fun onCleared() {
        viewStateSubject?.onCleared()
        super.onCleared()
    }

    sealed class PaymentTransaction {
        data class Stripe(val salesPointId: Long, val orderId: String, val stripePublishableKey: String, val total: Long, val secret: String) : PaymentTransaction()
        data class TsPay(val salesPointId: Long, val orderId: String, val url: String) : PaymentTransaction()
    }
}
