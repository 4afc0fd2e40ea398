package unnamed

import com.torvifen.cassanova.mobile.commerce.entity.impl.Item
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.model.mapping.filterPriceBySalesPointAndSalesMode
import com.torvifen.mc.model.mapping.filterStockConfigBySalesPoint
import com.torvifen.mc.model.mc.Page

/**
 * The page's item, with only the prices and stock of the sales point, as getItem keeps them; no
 * item fails the stream.
 */
class ItemSalesPointMapper(private val salesPointId: Long) : (Page<Item>) -> Item {
    /**
     * Only the first record is used. Null price, sku or stock lists stay null.
     */
    override fun invoke(page: Page<Item>): Item {
        val item = page.records.firstOrNull().requiredField("item")
        return item.copy(
            prices = item.prices?.filterPriceBySalesPointAndSalesMode(salesPointId),
            sku = item.sku?.map { sku ->
                sku.copy(
                    prices = sku.prices?.filterPriceBySalesPointAndSalesMode(salesPointId),
                    stockConfigs = sku.stockConfigs?.filterStockConfigBySalesPoint(salesPointId),
                )
            },
        )
    }
}
