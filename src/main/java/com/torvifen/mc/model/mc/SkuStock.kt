package com.torvifen.mc.model.mc

import java.math.BigDecimal

/** The stock of a SKU at a sales point; null status when the sales point keeps no stock of it. */
data class SkuStock(val id: String, val stockStatus: StockStatus?) {
    /**
     * Both values are required once a stock status exists.
     */
    data class StockStatus(val stockLevel: BigDecimal, val outgoingQuantity: BigDecimal)
}
