package com.torvifen.mc.ui.orders

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.mc.McOrderPayedRepository
import com.torvifen.mc.repository.mc.McOrdersRepository
import com.torvifen.mc.sources.local.Configuration
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

/** The customer's latest orders, reloaded on refresh; an order's pending payment can be sent again. */
class McOrdersViewModel @Inject constructor(repository: McOrdersRepository, private val orderPayedRepository: McOrderPayedRepository, private val configuration: Configuration) : BaseViewModel() {
    private val viewStateSubject = ViewStateSubject({
        // Each order's pendingPayed flag is asked of orderPayedRepository again on every load, so
        // the reload after a retry shows whether the payment is still pending.
        repository.getOrders(LIMIT).successMap { orders -> McOrdersViewState(false, orders.map { it.copy(pendingPayed = orderPayedRepository.hasPendingOrder(it.id)) }) }
    }) { loaded, _ -> loaded }

    val viewState: Observable<McViewStateResult<McOrdersViewState>> get() = viewStateSubject.viewStateResults

    /**
     * Reloads the orders through the subject; the result reports only whether the reload worked,
     * while the orders themselves arrive on viewState.
     */
    fun refresh(): Observable<McResult<Unit>> = viewStateSubject.refresh()

    /** Sends the order's pending payment again, then reloads the orders. */
    fun retryOrderPayed(orderId: String): Observable<McResult<Unit>> = orderPayedRepository.retryOrderPayed(orderId).successConcatMap { refresh() }

    /** Ends the try-it session: the session and the device's choices are forgotten. */
    fun clearTryIt(): Observable<McResult<Unit>> = fromCallableResult { configuration.clearConfiguration() }

    override fun onCleared() {
        // The subject is cleared before the base class clears its own state.
        viewStateSubject.onCleared()
        super.onCleared()
    }

    private companion object {
        /**
         * The most orders asked for in one load.
         */
        const val LIMIT = 50
    }
}
