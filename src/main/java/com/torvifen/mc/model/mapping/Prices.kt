/*
 * Helpers that narrow price and stock lists to one sales point and read prices from them. The
 * price getters ignore sales point and mode, so a list must be filtered first to get one point's
 * price.
 */
package com.torvifen.mc.model.mapping

import com.torvifen.cassanova.mobile.commerce.entity.enumeration.OptionValueType
import com.torvifen.cassanova.mobile.commerce.entity.enumeration.SalesMode
import com.torvifen.cassanova.mobile.commerce.entity.impl.ItemImage
import com.torvifen.cassanova.mobile.commerce.entity.impl.Price
import com.torvifen.cassanova.mobile.commerce.entity.impl.StockConfig
import com.torvifen.mc.model.mc.McOptionValueType
import java.math.BigDecimal

/** The sales mode the shop sells in; a sales point's prices in its other modes are not the shop's. */
private val SHOP_SALES_MODE = SalesMode.DELIVERY

fun List<Price>.filterPriceBySalesPointAndSalesMode(salesPointId: Long): List<Price> =
    filter { it.idSalesPoint == salesPointId && it.salesMode == SHOP_SALES_MODE }

fun List<StockConfig>.filterStockConfigBySalesPoint(salesPointId: Long): List<StockConfig> =
    filter { it.idSalesPoint == salesPointId }

/** The first price of the list. */
fun List<Price>.getItemPrice(): BigDecimal? = firstOrNull { it.price != null }?.price

/**
 * JvmName avoids a clash with the extension above, which compiles to the same static
 * getItemPrice(List) signature.
 */
@JvmName("getItemPriceOf")
fun getItemPrice(prices: List<Price>): BigDecimal? = prices.getItemPrice()

fun List<Price>.getSkuPrice(id: String): BigDecimal? = firstOrNull { it.idSku == id && it.price != null }?.price

/**
 * valueOf throws IllegalArgumentException for a name that McOptionValueType lacks.
 */
fun OptionValueType.toMcOptionValueType(): McOptionValueType = McOptionValueType.valueOf(name)

fun ItemImage.getImageUrl(): String? = imageUrl
