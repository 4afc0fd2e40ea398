package com.torvifen.mc.ui.itemDetail.compositionItem.composition

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.model.mc.cart.CartItemQuantityCheck
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.state.CompositionViewState
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.state.compositionItemViewStateFrom
import com.torvifen.mc.core.R
import com.torvifen.mc.singleton.getString
import io.reactivex.Observable

/**
 * The menu or composition being put together, shared by the screens of the composition graph:
 * built on the first getViewState(itemId, cartItemId) call, dropped by clear().
 */
class CompositionViewModel(private val productsRepository: McProductsRepository) {

    /**
     * This is null before the first getViewState(itemId, cartItemId) and again after clear().
     */
    private var viewStateSubject: ViewStateSubject<CompositionViewState>? = null

    /** The item, and when cartItemId is given that cart line's choices and quantity. */
    fun getObservableViewState(itemId: String, cartItemId: Long?): Observable<McResult<CompositionViewState>> =
        productsRepository.getItemDetailExtendedObservable(itemId, cartItemId).successConcatMap { detail ->
            (cartItemId?.let { productsRepository.getCartItem(it).successMap { line -> line.value } } ?: Observable.just<McResult<CartItem?>>(McResult.Success(null)))
                .successMap { line -> detail.compositionItemViewStateFrom(line) }
        }

    fun getViewState(itemId: String, cartItemId: Long?): Observable<McViewStateResult<CompositionViewState>> {
        // The subject is built once. Later calls with other ids get the existing state, and their
        // ids are ignored until clear().
        if (viewStateSubject == null) viewStateSubject = ViewStateSubject({ getObservableViewState(itemId, cartItemId) }, { loaded, _ -> loaded })
        return getViewState()
    }

    /** Nothing before getViewState(itemId, cartItemId) has run. */
    fun getViewState(): Observable<McViewStateResult<CompositionViewState>> = viewStateSubject?.getViewState() ?: Observable.empty()

    /**
     * This is null until the state has been built.
     */
    val viewState: CompositionViewState? get() = viewStateSubject?.viewState

    /**
     * When nothing has loaded, the block never runs and no result is emitted.
     */
    fun updateViewState(block: (CompositionViewState) -> CompositionViewState): Observable<McResult<Unit>> =
        viewStateSubject?.updateViewState(block) ?: Observable.empty()

    /**
     * Puts the menu or composition into the cart with the stock check of its SKU; a course without
     * enough or with too many choices fails it.
     */
    fun addToCart(): Observable<McResult<CartItemQuantityCheck>> {
        // Empty emits nothing, so a caller's concatMap just moves on to the next click.
        val viewState = viewState ?: return Observable.empty()
        // The check happens here, so an unsatisfied composition never reaches the repository. It
        // comes back as a failed result, not a thrown error.
        if (!viewState.satisfied) return justExceptionResult(CourseConstraintException())
        return productsRepository.upsertCartItemNotNullable(viewState.toCartItem())
    }

    fun clear() {
        // The subject is dropped after onCleared, so the next getViewState builds a fresh state.
        viewStateSubject?.onCleared()
        viewStateSubject = null
    }

    /** A course has fewer or more choices than it allows. */
    class CourseConstraintException : Exception(getString(R.string.item_detail_composition_course_constraint_error))
}
