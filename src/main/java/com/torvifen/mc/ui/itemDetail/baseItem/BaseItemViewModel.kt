/*
 * Holds a lazily created view state subject for an item screen and turns user actions into state
 * updates on it. Subclasses build the subject in initializeViewStateSubject and supply the cart
 * check in onBaseItemConfirmed. getViewState(params) has to run first: until then, the update and
 * confirm methods return empty Observables and change nothing. clear drops the subject, so the
 * next getViewState(params) builds a new one.
 */
package com.torvifen.mc.ui.itemDetail.baseItem

import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.justExceptionResult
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
import com.torvifen.mc.ui.itemDetail.baseItem.state.OptionValue
import com.torvifen.mc.ui.itemDetail.baseItem.state.Sku
import com.torvifen.mc.ui.itemDetail.baseItem.state.SkuOptionValue
import io.reactivex.Observable
import unnamed.ConfirmBaseItemCallable

abstract class BaseItemViewModel : BaseViewModel() {

    /**
     * Stays null until initializeViewStateSubject sets it, and again after clear; every accessor
     * falls back to null or Observable.empty while it is null.
     */
    var viewStateSubject: ViewStateSubject<BaseItemViewState>? = null

    abstract fun initializeViewStateSubject(params: BaseItemParams)

    abstract fun onBaseItemConfirmed(viewState: BaseItemViewState): Observable<McResult<CartItemQuantityCheck>>

    /**
     * The subject is cleared before the reference is dropped, and only then does the base
     * onCleared run.
     */
    fun clear() {
        viewStateSubject?.onCleared()
        viewStateSubject = null
        onCleared()
    }

    /**
     * Checks a snapshot of the current state, and on Confirmed wraps the subclass's cart check in
     * AddToBagResult. With no subject or no state, it completes without emitting.
     */
    fun confirmBaseItem(): Observable<McResult<ConfirmBaseItemResult>> {
        return viewStateSubject?.viewState?.let { viewState ->
            fromCallableResult { ConfirmBaseItemCallable(viewState).call() }
                .successConcatMap { result ->
                    // Only a confirmed item is passed on; any other result is emitted as is
                    when (result) {
                        ConfirmBaseItemResult.Confirmed ->
                            onBaseItemConfirmed(viewState).successMap {
                                ConfirmBaseItemResult.AddToBagResult(
                                    it
                                )
                            }
                        else -> result.justResult()
                    }
                }
        } ?: Observable.empty()
    }

    fun getViewState(params: BaseItemParams): Observable<McViewStateResult<BaseItemViewState>> {
        // params only matter on the first call: later calls return the existing subject's stream
        // even when different params are passed.
        if (viewStateSubject == null) {
            initializeViewStateSubject(params)
        }
        // This throws at once, outside any Observable, when the subclass's initializer left the
        // field null.
        return viewStateSubject?.viewStateResults ?: throw Throwable("Missing view state subject")
    }

    fun getViewState(): BaseItemViewState? {
        return viewStateSubject?.viewState
    }

    fun getViewStateResults() = viewStateSubject?.viewStateResults ?: Observable.empty()

    fun updateViewState(block: (BaseItemViewState) -> BaseItemViewState) = viewStateSubject?.update(block)
        ?: Observable.empty()

    /**
     * The JvmName is needed because the default getter getViewState() would clash on the JVM with
     * the no-argument getViewState function.
     */
    @get:JvmName("getCurrentViewState")
    val viewState: BaseItemViewState? get() = viewStateSubject?.viewState

    /**
     * The confirm of the screen: the checks first, then the cart; a cart that refuses the
     * quantity gives CartStockFail, an accepted one Confirmed.
     */
    fun confirmBaseItem(params: BaseItemParams, viewStateResult: McViewStateResult<BaseItemViewState>): Observable<McResult<ConfirmBaseItemResult>> =
        when (viewStateResult) {
            is McViewStateResult.Error -> justExceptionResult(viewStateResult.error)
            is McViewStateResult.Success -> fromCallableResult { ConfirmBaseItemCallable(viewStateResult.viewState).call() }
                .successConcatMap { result ->
                    when (result) {
                        // Unlike the first confirmBaseItem, an accepted cart check gives back
                        // Confirmed itself rather than AddToBagResult. An Error view state becomes
                        // an exception result before the callable runs.
                        ConfirmBaseItemResult.Confirmed -> onBaseItemConfirmed(viewStateResult.viewState).successMap { check ->
                            if (check.canAdd) ConfirmBaseItemResult.Confirmed else ConfirmBaseItemResult.CartStockFail(check)
                        }
                        else -> result.justResult()
                    }
                }
        }

    /**
     * This toggles too, so calling it for a value that is already selected deselects it.
     */
    fun selectOptionValue(optionValueId: String) = updateViewState { it.toggleOptionValue(optionValueId) }

    fun toggleOption(optionValue: OptionValue) = updateViewState { it.toggleOptionValue(optionValue.optionValueId) }

    /**
     * Checks the passed value's own selected flag, so removing a value that is not selected
     * returns the state unchanged instead of letting the toggle switch it on.
     */
    fun removeOption(optionValue: OptionValue) = updateViewState { state ->
        if (optionValue.selected) state.toggleOptionValue(optionValue.optionValueId) else state
    }

    /** Option values carry no further choices here, so a long click selects like a click. */
    fun showAdditionalChoices(optionValue: OptionValue) = toggleOption(optionValue)

    fun searchOption(event: SearchViewQueryTextEvent) = updateViewState { it.copy(optionValuesFilter = event.queryText().toString()) }

    /**
     * Picking a SKU option value; when the values picked leave exactly one SKU and every SKU
     * option has a value, that SKU is selected.
     */
    fun onSkuOptionValueClicked(skuOptionValue: SkuOptionValue) = updateViewState { state ->
        val newState = state.toggleSkuOptionValue(skuOptionValue.optionValueId)
        // For example, if the toggle leaves three SKUs of which only one is available, that one is
        // found. With two available, or none, the result is null and the state is returned as
        // toggled.
        val resolvedSku = newState.skus.singleOrNull { it.available }
        // With colour and size options, picking only a colour fails the all check even when one
        // SKU is left, so no SKU is selected until a size is picked as well.
        if (resolvedSku != null && newState.skuOptions.all { option -> option.values.any { it.selected } }) newState.toggleSku(resolvedSku.skuId, true) else newState
    }

    /**
     * Passes only the id, unlike the automatic selection above, which also passes true.
     */
    fun onSkuClicked(sku: Sku) = updateViewState { it.toggleSku(sku.skuId) }

}
