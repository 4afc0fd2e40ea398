package com.torvifen.mc.ui.cart

import android.app.Application
import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.common.toQuantityString
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.repository.mc.McCommonRepository
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.base.BaseViewModel
import com.torvifen.mc.ui.cart.state.CartItemViewState
import com.torvifen.mc.ui.cart.state.CartViewState
import io.reactivex.Observable
import io.reactivex.Single
import java.math.BigDecimal
import javax.inject.Inject

/**
 * The cart of the sales point bought from. Each time it is shown, its lines' prices and stock are
 * read again from the server, with the sales point's smallest order amount.
 */
class CartViewModel @Inject constructor(
    private val application: Application,
    private val repository: McProductsRepository,
    private val commonRepository: McCommonRepository
) : BaseViewModel() {
    /**
     * Only the freshly loaded state is kept and the state shown is ignored, so a reload keeps none
     * of it. The order form does the opposite and keeps the user's choices.
     */
    private val viewStateSubject = ViewStateSubject({ loadViewState() }) { loaded, _ -> loaded }

    /**
     * The outcomes of canCreateOrder. They are checked in this order, so a cart with both an item
     * error and too small a total reports ITEMS_ERROR.
     */
    enum class CanCreateOrder { ITEMS_ERROR, MINIMUM_AMOUNT, NOT_LOGGED, CAN_CREATE }

    /** The state shown, loaded again on each subscription. */
    fun getViewState(): Observable<McViewStateResult<CartViewState>> =
        viewStateSubject.getViewState().mergeWith(viewStateSubject.refresh().ignoreElements())

    /**
     * The lines are refreshed first, then the sales point is read, then the minimum amount. Each
     * step is chained after the one before, and the lines are mapped only once all three have
     * arrived.
     */
    private fun loadViewState(): Observable<McResult<CartViewState>> =
        repository.refreshCartItems().successConcatMap { lines ->
            repository.getSalesPointInfo().successConcatMap { salesPoint ->
                repository.getMinimumOrderAmount().successMap { CartViewState(lines.map(::itemViewState), salesPoint, it.value) }
            }
        }

    /**
     * from asks for this text only when the line has a stock level, so stockLevel is not null
     * here.
     */
    private fun itemViewState(item: CartItem) = CartItemViewState.from(item) {
        application.getString(R.string.cart_available_quantity, it.stockLevel?.toQuantityString())
    }

    /** Shows the cart's lines as stored, after a change. */
    private fun reloadItems(): Observable<McResult<Unit>> =
        repository.getCartItems().successConcatMap { lines -> viewStateSubject.update { it.copy(items = lines.map(::itemViewState)) } }

    /**
     * Positions index the list shown. The result is null when no state has loaded yet or the
     * position is past the end, and the callers then do nothing.
     */
    private fun itemAt(position: Int): CartItem? = viewStateSubject.viewState?.items?.getOrNull(position)?.item

    /** The item detail of the line, to edit it. */
    fun openItemDetail(itemId: String, cartItemId: Long): Single<Screen> = Single.fromCallable {
        // The line is found by its cart id. Menus and compositions open the composition detail;
        // any other type, and a line not found, opens the standard one.
        val itemType = viewStateSubject.viewState?.items?.firstOrNull { it.item.id == cartItemId }?.item?.itemType
        if (itemType == ItemType.MENU || itemType == ItemType.COMPOSITION) Screen.McScreen.ProductDetailsScreen.ProductDetailComposition(itemId, cartItemId, false)
        else Screen.McScreen.ProductDetailsScreen.ProductDetailStandard(itemId, cartItemId, false)
    }

    /** The item detail of a changed line, to see it as now sold. */
    fun detailProduct(cartItemId: Long): Single<Screen> = Single.defer {
        // The item id is taken from the line shown with this cart id, then handed to
        // openItemDetail to choose the screen.
        openItemDetail(viewStateSubject.viewState?.items?.firstOrNull { it.item.id == cartItemId }?.item?.itemId.orEmpty(), cartItemId)
    }

    /** One more of the line, when the stock covers it. */
    fun increaseQuantity(position: Int): Observable<McResult<Unit>> = itemAt(position)
        ?.let { item -> repository.upsertCartItemNotNullable(item.copy(quantity = item.quantity + BigDecimal.ONE)).successConcatMap { reloadItems() } }
        ?: justResult(Unit)

    /** One less of the line; the last one takes the line out. */
    fun decreaseQuantity(position: Int): Observable<McResult<Unit>> = itemAt(position)
        ?.let { item -> repository.setCartItemQuantity(item, item.quantity - BigDecimal.ONE).successConcatMap { reloadItems() } }
        ?: justResult(Unit)

    /**
     * Removes the line by its cart id, then shows the stored lines again. A stale position does
     * nothing.
     */
    fun deleteItem(position: Int): Observable<McResult<Unit>> = itemAt(position)
        ?.let { item -> repository.deleteCartItem(item.id).successConcatMap { reloadItems() } }
        ?: justResult(Unit)

    /** Whether an order can be made of the cart: no line in error, the smallest amount reached, a signed-up customer. */
    fun canCreateOrder(): Observable<McResult<CanCreateOrder>> {
        // Reads the state once, so every check below judges the same state.
        val viewState = viewStateSubject.viewState
        return when {
            // With no state loaded the cart counts as in error. Any line with a changed or
            // unavailable product, or asking for more than the stock left, blocks the order.
            viewState == null || viewState.items.any { it.hasProductError || it.cartAvailabilityErrorVisible } -> justResult(CanCreateOrder.ITEMS_ERROR)
            // Reached only when no line is in error.
            !viewState.minimumAmountSatisfied -> justResult(CanCreateOrder.MINIMUM_AMOUNT)
            else -> commonRepository.getCustomer().successMap { if (it.email == null) CanCreateOrder.NOT_LOGGED else CanCreateOrder.CAN_CREATE }
        }
    }

    override fun onCleared() {
        viewStateSubject.onCleared()
        super.onCleared()
    }
}
