/*
 * Builds SKUs for each item type through one constructor. Only course-choice SKUs take an extra
 * price and a quantity other than 1. Composition and menu SKUs carry no stock level and no SKU
 * option bindings.
 */
package com.torvifen.mc.model.mc.item

import com.torvifen.mc.model.mc.SkuOptionBinding
import java.math.BigDecimal

/**
 * No extra price, and quantity 1.
 */
fun standardSku(id: String, description: String, price: BigDecimal, stockLevel: BigDecimal?, skuOptionBindings: List<SkuOptionBinding>) =
    Sku(id, description, price, null, stockLevel, skuOptionBindings, 1)

/** extraPrice, the course choice's own price, stands for the SKU's price inside its menu or composition. */
fun courseChoiceSku(
    id: String, description: String, price: BigDecimal, extraPrice: BigDecimal?, stockLevel: BigDecimal?,
    skuOptionBindings: List<SkuOptionBinding>, quantity: Int
) = Sku(id, description, price, extraPrice, stockLevel, skuOptionBindings, quantity)

fun compositionSku(id: String, description: String, price: BigDecimal) = Sku(id, description, price, null, null, emptyList(), 1)

fun menuSku(id: String, description: String, price: BigDecimal) = Sku(id, description, price, null, null, emptyList(), 1)
