package com.torvifen.mc.repository.mc

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.pagination.Pagination
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.successFlatMap
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.local.ProductSearchDb
import com.torvifen.mc.model.mapping.getAddress
import com.torvifen.mc.model.mc.Category
import com.torvifen.mc.model.mc.McSalesPointDetails
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.mc.Product
import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.model.mc.ProductsFilter
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.model.mc.cart.CartItemQuantityCheck
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.local.LocalSource
import com.torvifen.mc.sources.network.mc.McProductsNetworkSource
import com.torvifen.mc.sources.network.mp.MpConfigurationNetworkSource
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The catalogue of the sales point the user buys from, the search history and the cart's lines.
 * Pages are numbered from 1.
 */
@Singleton
class McProductsRepository @Inject constructor(
    private val network: McProductsNetworkSource,
    val source: LocalSource,
    internal val configuration: MpConfigurationNetworkSource
) {
    /**
     * The Unit default lets `combineLatest` in `getSearchHistory` emit as soon as the filter does.
     * Each `onNext` re-reads the history.
     */
    private val searchHistoryChanged = BehaviorSubject.createDefault(Unit)

    /** Emits when the user changes here the sales point bought from. */
    val salesPointChanged: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)

    /**
     * This throws while no sales point is chosen. It is read inside `fromCallableResult`, so
     * callers get an error result.
     */
    private val salesPointId: Long get() = source.configuration.buyFromSalesPointId.requiredField("buyFromSalesPointId")

    /** The categories holding items at the sales point. */
    fun getCategories(page: Int, pageSize: Int): Observable<McResult<Page<Category>>> =
        fromCallableResult { salesPointId }.successConcatMap { network.getCategories(it, (page - 1) * pageSize, pageSize) }

    /** The items of a category or matching a query, priced for the sales point. */
    fun getItems(page: Int, pageSize: Int, filter: ProductsFilter?): Observable<McResult<Page<Product>>> =
        fromCallableResult { salesPointId }.successConcatMap { network.getItems(it, (page - 1) * pageSize, pageSize, filter) }

    /** The item with its SKUs' stock at the sales point. */
    fun getItemDetail(itemId: String): Observable<McResult<ProductDetail>> =
        fromCallableResult { salesPointId }.successConcatMap { salesPointId ->
            network.getItem(salesPointId, itemId).successConcatMap { item ->
                network.getSkuStocks(salesPointId, item.skus.map { it.id }).successMap { stocks ->
                    item.copy(skus = item.skus.map { sku -> sku.copy(stockLevel = stocks.firstOrNull { it.id == sku.id }?.stockStatus?.let { it.stockLevel - it.outgoingQuantity } ?: sku.stockLevel) })
                }
            }
        }

    /** The searches made, those containing the filter's text, again after each change. */
    fun getSearchHistory(filter: Observable<Nullable<String>>): Observable<McResult<List<String>>> =
        Observable.combineLatest(filter, searchHistoryChanged, { text: Nullable<String>, _: Unit -> text })
            .switchMap { text -> fromCallableResult { source.productSearch.getSearches(text.value).map { it.text } } }

    /**
     * The signal fires on every emitted result, an error one included; that only makes the history
     * be read again.
     */
    fun saveSearch(search: String): Observable<McResult<Unit>> =
        fromCallableResult { source.productSearch.save(ProductSearchDb(search)) }.doOnNext { searchHistoryChanged.onNext(Unit) }

    fun deleteSearch(search: String): Observable<McResult<Unit>> =
        fromCallableResult { source.productSearch.delete(ProductSearchDb(search)) }.doOnNext { searchHistoryChanged.onNext(Unit) }

    /**
     * Only the lines of the sales point bought from are returned.
     */
    fun getCartItems(): Observable<McResult<List<CartItem>>> = fromCallableResult { source.cart.getCartItems(salesPointId) }

    fun getCartItem(cartItemId: Long): Observable<McResult<Nullable<CartItem>>> = fromCallableResult { Nullable(source.cart.getCartItem(cartItemId)) }

    /**
     * Puts the line into the cart (a new line, or in place of the line of its id) when the stock
     * of its SKU at the sales point covers its quantity plus what the other lines hold of it.
     */
    fun upsertCartItemNotNullable(cartItem: CartItem): Observable<McResult<CartItemQuantityCheck>> =
        fromCallableResult { salesPointId }.successConcatMap { salesPointId ->
            network.getSkuStocks(salesPointId, listOf(cartItem.skuId)).successConcatMap { stocks ->
                val cartQt = source.cart.getSkuQuantity(salesPointId, cartItem.skuId, cartItem.id)
                // The usable stock is the stock level minus the outgoing quantity. For example, 10
                // in stock with 3 outgoing leaves 7.
                val stockLevel = stocks.firstOrNull()?.stockStatus?.let { it.stockLevel - it.outgoingQuantity }
                // The other lines' holding of the SKU is taken off, excluding this line's own id.
                // With 7 usable and 4 held elsewhere, 3 remain: a quantity of 3 fits and 4 does
                // not. When no stock is reported, there is no limit.
                val availableQt = stockLevel?.let { it - cartQt }
                val check = CartItemQuantityCheck(
                    availableQt == null || cartItem.quantity <= availableQt,
                    listOf(CartItemQuantityCheck.Sku(cartItem.skuId, stockLevel, cartQt, availableQt))
                )
                // The line is stored only when it fits. Otherwise the check alone is returned,
                // with its figures for the caller.
                if (check.canAdd) fromCallableResult { source.cart.upsert(salesPointId, cartItem) }.successMap { check }
                else justResult(check)
            }
        }

    fun getItemType(itemId: String): Observable<McResult<ItemType>> =
        fromCallableResult { salesPointId }.successConcatMap { network.getItemType(it, itemId) }

    /** The item with its sales point and, when cartItemId is given, that cart line. */
    fun getItemDetailExtendedObservable(itemId: String, cartItemId: Long?): Observable<McResult<ProductDetailExtended>> =
        fromCallableResult { salesPointId }.successConcatMap { salesPointId ->
            configuration.getSalesPointDetails(salesPointId).successMap {
                McSalesPointDetails(it.name, it.image, it.phone, it.email, it.getAddress(), it.latitude, it.longitude)
            }.successFlatMap { salesPointDetails ->
                network.getItem(salesPointId, itemId).successMap { productDetail ->
                    val cartItem = cartItemId?.let(source.cart::getCartItem)
                    // When `cartItemId` is null or not found, the cart fields are null and the
                    // options are empty.
                    ProductDetailExtended(productDetail, salesPointDetails, cartItem?.id, cartItem?.quantity,
                        cartItem?.optionValues?.map { it.optionValueId }.orEmpty(), cartItem?.skuId, false)
                }
            }
        }

    /** The choices of a menu's or composition's course at the sales point, a page at a time. */
    fun getCourseChoicesPagination(compositionItemId: String, courseId: String): Pagination<ProductDetail, Unit> =
        Pagination(COURSE_CHOICES_PAGE_SIZE, null) { page, pageSize, _ ->
            fromCallableResult { salesPointId }.successConcatMap { network.getCourseChoices(it, compositionItemId, courseId, (page - 1) * pageSize, pageSize) }
        }

    /** A choice of a menu's or composition's course, with the sales point, as its detail shows it. */
    fun getCourseChoiceDetailExtended(compositionItemId: String, itemId: String, courseId: String): Observable<McResult<ProductDetailExtended>> =
        fromCallableResult { salesPointId }.successConcatMap { salesPointId ->
            configuration.getSalesPointDetails(salesPointId).successMap {
                McSalesPointDetails(it.name, it.image, it.phone, it.email, it.getAddress(), it.latitude, it.longitude)
            }.successFlatMap { salesPointDetails ->
                network.getCourseChoice(salesPointId, itemId, compositionItemId, courseId).successMap { productDetail ->
                    ProductDetailExtended(productDetail, salesPointDetails, null, null, emptyList(), null, false)
                }
            }
        }

    /**
     * The cart's lines with their SKUs' prices and stock read again at the sales point, and kept so:
     * a line whose item or SKU is no longer sold there, or out of stock, is not available; a line
     * whose SKU price changed is changed.
     */
    fun refreshCartItems(): Observable<McResult<List<CartItem>>> =
        fromCallableResult { source.cart.getCartItems(salesPointId) }.successConcatMap { lines ->
            Observable.fromIterable(lines)
                .concatMap { line -> getItemDetail(line.itemId).map { detail -> detail.fold({ if (it is McException.NullField) refreshed(line, null) else throw it }, { refreshed(line, it) }) } }
                .toList()
                .toObservable()
                .flatMap { refreshedLines -> fromCallableResult { refreshedLines.onEach { source.cart.upsert(salesPointId, it) } } }
        }

    /**
     * A null detail arrives when reading the item failed with `NullField`; any other error stops
     * the whole refresh. A missing SKU or a stock level of 0 or below makes the line unavailable,
     * while a null stock level does not. `compareTo` ignores scale, so 2.0 against 2.00 is not a
     * change.
     */
    private fun refreshed(line: CartItem, detail: ProductDetail?): CartItem {
        val sku = detail?.skus?.firstOrNull { it.id == line.skuId }
        return line.copy(
            stockLevel = sku?.stockLevel,
            productNotAvailable = sku == null || sku.stockLevel?.let { it.signum() <= 0 } == true,
            productChanged = sku != null && sku.baseSkuPrice.compareTo(line.baseSkuPrice) != 0
        )
    }

    /** Sets the line's quantity; a quantity below 1 takes the line out of the cart. */
    fun setCartItemQuantity(cartItem: CartItem, quantity: BigDecimal): Observable<McResult<Unit>> = fromCallableResult {
        // Any quantity below 1, 0.5 included, deletes the line.
        if (quantity < BigDecimal.ONE) source.cart.delete(cartItem.id) else source.cart.upsert(salesPointId, cartItem.copy(quantity = quantity))
        Unit
    }

    fun deleteCartItem(cartItemId: Long): Observable<McResult<Unit>> = fromCallableResult { source.cart.delete(cartItemId) }

    /** The smallest order amount of the sales point; null when it sets none. */
    fun getMinimumOrderAmount(): Observable<McResult<Nullable<BigDecimal>>> =
        fromCallableResult { salesPointId }.successConcatMap { network.getMinimumOrderAmount(it) }

    companion object {
        /**
         * Pages are numbered from 1, so page 3 of this size starts at offset 10.
         */
        const val COURSE_CHOICES_PAGE_SIZE = 5
    }

    /** The sales point bought from as "name;address". */
    fun getSalesPointInfo(): Observable<McResult<String>> =
        fromCallableResult { salesPointId }.successConcatMap { configuration.getSalesPointDetails(it) }
            .successMap { "${it.name.orEmpty()};${listOfNotNull(it.street, it.city).joinToString(", ")}" }
}
