package com.torvifen.mc.ui.productDetail

import arrow.core.Either
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.model.mc.cart.CartItemQuantityCheck
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.base.BaseViewModel
import com.torvifen.mc.ui.productDetail.feature.FeatureValuesAdapter
import com.torvifen.mc.ui.productDetail.feature.SkusAdapter
import io.reactivex.Observable
import java.math.BigDecimal
import javax.inject.Inject

/** The product detail shared by the screens of its navigation graph. */
class ProductDetailViewModel @Inject constructor(private val repository: McProductsRepository) : BaseViewModel() {
    /**
     * Null until the first getViewState(itemId, cartItemId). The calls below that use !! throw if
     * they run before it.
     */
    private var viewStateSubject: ViewStateSubject<ProductDetailViewState>? = null
    private var cartItemId: Long? = null

    val viewState: ProductDetailViewState? get() = viewStateSubject?.viewState

    /** Loads the item once; an edited cart line gives its SKU and quantity. */
    fun getViewState(itemId: String, cartItemId: Long?): Observable<McViewStateResult<ProductDetailViewState>> {
        // Only the first call builds the subject. Later calls get that first item's state even
        // when they pass another itemId, so every screen of the graph shares one state.
        if (viewStateSubject == null) {
            this.cartItemId = cartItemId
            viewStateSubject = ViewStateSubject({
                // For an edited line, the cart line's SKU, quantity and option values replace the
                // defaults. When the line is not found (value null), the state stays as loaded.
                repository.getItemDetail(itemId).successMap(ProductDetailViewState.Companion::fromProductDetail).successConcatMap { state ->
                    if (cartItemId == null) justResult(state)
                    else repository.getCartItem(cartItemId).successMap { cartItem ->
                        cartItem.value?.let { state.copy(selectedSkuId = it.skuId, qt = it.quantity, selectedOptionValueIds = it.optionValues.map { value -> value.optionValueId }) } ?: state
                    }
                }
            }) { loaded, _ -> loaded }
        }
        return viewStateSubject!!.getViewState()
    }

    fun getViewState(): Observable<McViewStateResult<ProductDetailViewState>> = viewStateSubject!!.getViewState()

    /** What stops the quantity typed (or the one chosen) from being added. */
    fun checkCartAvailabilities(itemId: String, qtText: String): Observable<McResult<ProductDetailViewState.Check>> =
        justResult(check(qtText.toBigDecimalOrNull()))

    private fun check(qt: BigDecimal?): ProductDetailViewState.Check {
        // With no state loaded yet, the answer is NO_SKU.
        val state = viewState ?: return ProductDetailViewState.Check.NO_SKU
        val sku = state.selectedSku
        // The order of the checks is SKU, then stock, then quantity, so a missing SKU hides a bad
        // quantity. With a SKU in stock, both "0" and "abc" give NO_QT.
        return when {
            sku == null -> ProductDetailViewState.Check.NO_SKU
            !sku.available -> ProductDetailViewState.Check.NO_STOCK
            qt == null || qt <= BigDecimal.ZERO -> ProductDetailViewState.Check.NO_QT
            else -> ProductDetailViewState.Check.CAN_ADD
        }
    }

    /**
     * Left when a check stops the add; otherwise the line is put into the cart, Right with no value
     * when it went in, Right with the stock figures when its quantity was refused.
     */
    fun addToCart(qtText: String, itemId: String, cartItemId: Long?): Observable<McResult<Either<ProductDetailViewState.Check, Nullable<CartItemQuantityCheck>>>> {
        val qt = qtText.toBigDecimalOrNull()
        val check = check(qt)
        val state = viewState
        // check is CAN_ADD only when a state exists and qt parsed, but testing state and qt here
        // lets the compiler treat them as non-null below.
        if (check != ProductDetailViewState.Check.CAN_ADD || state == null || qt == null) return justResult(Either.Left(check))
        // A null cartItemId is written as 0 in toCartItem. An accepted line gives
        // Right(Nullable(null)).
        return repository.upsertCartItemNotNullable(toCartItem(state, qt, cartItemId)).successMap { quantityCheck ->
            Either.Right(Nullable(if (quantityCheck.canAdd) null else quantityCheck))
        }
    }

    /** Takes the quantity picked and has the detail run its add to the cart with it. */
    fun addToCart(qt: BigDecimal): Observable<McResult<Unit>> =
        viewStateSubject!!.update { it.copy(qt = qt, addingToCart = true) }.successConcatMap { viewStateSubject!!.update { it.copy(addingToCart = false) } }

    /** Takes the quantity picked for the edited line, saved with the detail's button. */
    fun modifyCartItem(qt: BigDecimal): Observable<McResult<Unit>> = viewStateSubject!!.update { it.copy(qt = qt) }

    /** A feature value or a SKU tapped in the features dialog changes the SKU chosen; other events give null. */
    fun handleEvent(event: Any, addingToCart: Boolean): Observable<McResult<Unit>>? = when (event) {
        is FeatureValuesAdapter.Event.Clicked -> viewStateSubject?.update { it.selectFeatureValue(event.item) }
        is SkusAdapter.Event.ClickEvent -> viewStateSubject?.update { it.selectSku(event.sku.id) }
        else -> null
    }

    fun resetOptionFilters(): Observable<McResult<Unit>> = viewStateSubject!!.update { it.copy(optionValuesFilter = null) }

    fun selectOptionValue(optionValue: ProductDetailViewState.OptionValue): Observable<McResult<Unit>> =
        viewStateSubject!!.update { it.selectOptionValue(optionValue.id, true) }

    fun unselectOptionValue(optionValue: ProductDetailViewState.OptionValue): Observable<McResult<Unit>> =
        viewStateSubject!!.update { it.selectOptionValue(optionValue.id, false) }

    /** An option value tapped on the options screen is chosen, or dropped when chosen. */
    fun onOptionsAdapterEvent(optionValueId: String): Observable<McResult<Unit>> = viewStateSubject!!.update { it.toggleOptionValue(optionValueId) }

    /** The options screen shows the values holding the text searched. */
    fun onSearchQueryChanged(filter: String): Observable<McResult<Unit>> = viewStateSubject!!.update { it.copy(optionValuesFilter = filter) }

    private fun toCartItem(state: ProductDetailViewState, qt: BigDecimal, cartItemId: Long?): CartItem {
        val detail = state.productDetail
        // first throws when no SKU has selectedSkuId. addToCart calls this only after check has
        // found a selected SKU.
        val sku = detail.skus.first { it.id == state.selectedSkuId }
        // A cartItemId of 0 marks a new line rather than the edit of an existing one.
        return CartItem.from(
            detail.itemType, cartItemId ?: 0L, detail.categoryId, detail.itemId, sku.id, detail.itemDescription, sku.getDisplayDescription(),
            detail.soldByWeight, detail.itemImagesUrls.firstOrNull(), detail.taxId, detail.departmentId, sku.stockLevel, false, false,
            sku.baseSkuPrice, sku.componentSkuPrice, qt, state.selectedCartOptionValues, emptyList(), emptyList(), detail.multiplier
        )
    }

    override fun onCleared() {
        // The safe call is needed because the subject is built only once getViewState runs.
        viewStateSubject?.onCleared()
        super.onCleared()
    }
}

/** Drops the value of each result, so differently typed streams can be merged. */
fun Observable<*>.toUnit(): Observable<Unit> = map { Unit }
