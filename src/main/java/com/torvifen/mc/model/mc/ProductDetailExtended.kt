package com.torvifen.mc.model.mc

import com.torvifen.mc.model.mc.item.ProductDetail
import java.math.BigDecimal

/**
 * A product with what its detail screen needs around it: the sales point it is bought from, and,
 * when a cart line is edited, that line's quantity, option values and SKU.
 */
data class ProductDetailExtended(
    val productDetail: ProductDetail,
    val salesPointDetails: McSalesPointDetails,
    val cartItemId: Long?,
    val cartQuantity: BigDecimal?,
    val cartOptionValueIds: List<String>,
    val cartSkuId: String?,
    val salesPointChanged: Boolean,
)
