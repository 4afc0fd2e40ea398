package com.torvifen.mc.ui.itemDetail.baseItem

import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.model.mc.cart.CartItemQuantityCheck
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.ui.base.BaseViewModel
import com.torvifen.mc.ui.itemDetail.baseItem.state.BaseItemViewState
import com.torvifen.mc.ui.itemDetail.baseItem.state.ConfirmBaseItemResult
import io.reactivex.Observable
import unnamed.ConfirmBaseItemCallable

abstract class BaseItemViewModel : BaseViewModel() {

    var viewStateSubject: ViewStateSubject<BaseItemViewState>? = null

    abstract fun initializeViewStateSubject(params: BaseItemParams)

    abstract fun onBaseItemConfirmed(viewState: BaseItemViewState): Observable<McResult<CartItemQuantityCheck>>

    /**
     * Clears the subject before onCleared and sets it to null, so a later getViewState(params)
     * builds a fresh one.
     */
    fun clear() {
        viewStateSubject?.onCleared()
        viewStateSubject = null
        onCleared()
    }

    /**
     * With no subject or no current state this emits nothing and completes. Otherwise the check
     * runs first and only a Confirmed result goes on to onBaseItemConfirmed.
     */
    fun confirmBaseItem(): Observable<McResult<ConfirmBaseItemResult>> {
        return viewStateSubject?.viewState?.let { viewState ->
            fromCallableResult { ConfirmBaseItemCallable(viewState).call() }
                .successConcatMap { viewStateResult ->
                    // Only a confirmed item is passed on; any other result is emitted as is
                    when (viewStateResult) {
                        ConfirmBaseItemResult.Confirmed ->
                            onBaseItemConfirmed(viewState).successMap {
                                ConfirmBaseItemResult.AddToBagResult(
                                    it
                                )
                            }
                        else -> viewStateResult.justResult()
                    }
                }
        } ?: Observable.empty()
    }

    /**
     * The subject is built only on the first call; later calls ignore params and reuse the
     * existing subject. It throws if initializeViewStateSubject leaves the subject null.
     */
    fun getViewState(params: BaseItemParams): Observable<McViewStateResult<BaseItemViewState>> {
        if (viewStateSubject == null) {
            initializeViewStateSubject(params)
        }
        return viewStateSubject?.viewStateResults ?: throw Throwable("Missing view state subject")
    }

    fun getViewState(): BaseItemViewState? {
        return viewStateSubject?.viewState
    }

    /**
     * These return empty observables instead of failing when the subject has been cleared.
     */
    fun getViewStateResults() = viewStateSubject?.viewStateResults ?: Observable.empty()

    fun updateViewState(block: (BaseItemViewState) -> BaseItemViewState) = viewStateSubject?.update(block)
        ?: Observable.empty()

}
