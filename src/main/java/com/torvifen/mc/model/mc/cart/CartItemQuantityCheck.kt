package com.torvifen.mc.model.mc.cart

import java.math.BigDecimal

/**
 * Whether a cart line fits the stock: for each SKU its stock level (null = not tracked), the
 * quantity other cart lines already hold and what can still be added.
 */
data class CartItemQuantityCheck(val canAdd: Boolean, val skus: List<Sku>) {
    data class Sku(val skuId: String, val stockLevel: BigDecimal?, val cartQt: BigDecimal, val availableQt: BigDecimal?)
}
