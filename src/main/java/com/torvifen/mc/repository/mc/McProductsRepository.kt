package com.torvifen.mc.repository.mc

import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.successFlatMap
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.McSalesPointDetails
import com.torvifen.mc.model.mapping.getAddress
import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.model.mc.cart.CartItemQuantityCheck
import com.torvifen.mc.model.mc.item.ItemType
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.local.LocalSource
import com.torvifen.mc.sources.local.dao.CartDao
import com.torvifen.mc.sources.network.mc.McProductsNetworkSource
import com.torvifen.mc.sources.network.mp.MpConfigurationNetworkSource
import com.torvifen.mc.ui.itemDetail.baseItem.state.UpsertCartItem
import io.reactivex.Observable
import javax.inject.Inject

/** The products of the sales point the user buys from, and the cart they go into. */
class McProductsRepository @Inject constructor(
    private val products: McProductsNetworkSource,
    private val configuration: MpConfigurationNetworkSource,
    private val local: LocalSource,
    private val cartDao: CartDao,
) {
    private fun salesPointId(): Long? = local.configuration.buyFromSalesPointId

    fun getItemType(itemId: String): Observable<McResult<ItemType>> =
        salesPointId()?.let { products.getItemType(it, itemId) } ?: justExceptionResult(McException.NullField("salesPointId"))

    /** The item with its sales point and, when cartItemId is given, that cart line. */
    fun getItemDetailExtendedObservable(itemId: String, cartItemId: Long?): Observable<McResult<ProductDetailExtended>> {
        val salesPointId = salesPointId() ?: return justExceptionResult(McException.NullField("salesPointId"))
        return configuration.getSalesPointDetails(salesPointId).successMap {
            McSalesPointDetails(it.name, it.image, it.phone, it.email, it.getAddress(), it.latitude, it.longitude)
        }.successFlatMap { salesPointDetails ->
            products.getItem(salesPointId, itemId).successMap { productDetail ->
                val cartItem = cartItemId?.let(cartDao::getCartItem)
                ProductDetailExtended(productDetail, salesPointDetails, cartItem?.id, cartItem?.quantity, cartItem?.optionValueIds.orEmpty(), cartItem?.skuId, false)
            }
        }
    }

    /**
     * Writes the line when its quantity, with what other lines hold of the SKU, fits the stock;
     * the check says either way.
     */
    fun upsertCartItemNotNullable(cartItem: UpsertCartItem): Observable<McResult<CartItemQuantityCheck>> = fromCallableResult {
        val cartQt = cartDao.getSkuQuantity(cartItem.skuId, cartItem.id)
        val availableQt = cartItem.stockLevel?.minus(cartQt)
        val canAdd = availableQt == null || cartItem.quantity <= availableQt
        if (canAdd) cartDao.upsertCartItem(cartItem)
        CartItemQuantityCheck(canAdd, listOf(CartItemQuantityCheck.Sku(cartItem.skuId, cartItem.stockLevel, cartQt, availableQt)))
    }
}
