package com.torvifen.cassanova.mobile.commerce.entity.impl

import java.math.BigDecimal

/** One sellable variant of an item, e.g. one size and colour. */
data class Sku(
	val id: String? = null,
	val descriptionLabel: String? = null,
	val prices: List<Price>? = null,
	val stockConfigs: List<StockConfig>? = null,
	val skuOptionValues: List<SkuOptionValue>? = null
)

/** An option value that tells this SKU from the item's other SKUs. */
data class SkuOptionValue(
	val optionValueBinding: OptionValueBinding? = null
)

/** The stock of a SKU at one sales point. */
data class StockConfig(
	val idSalesPoint: Long? = null,
	val stockStatus: StockStatus? = null
)

/**
 * Both values are BigDecimal, so stock can be fractional. Either may be null.
 */
data class StockStatus(
	val stockLevel: BigDecimal? = null,
	val outgoingQuantity: BigDecimal? = null
)
