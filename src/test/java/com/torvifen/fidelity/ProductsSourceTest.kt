/*
 * Calls the app's products source directly, with no screens, and checks the categories, prices and
 * stock it returns for given sales points.
 */
package com.torvifen.fidelity

import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.model.mc.ProductsFilter
import com.torvifen.mc.model.mc.SkuStock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal

/** The catalogue's rules the item screens rest on, through the app's products source and the stand-in server. */
class ProductsSourceTest : AppTest() {
    /**
     * A getter, so each test reads the source of its own application.
     */
    private val products get() = (RuntimeEnvironment.getApplication() as FidelityApplication).component.productsSource()

    @Test
    fun categoriesAreTheOnesWithItemsAtTheSalesPoint() {
        // Blocks for the first emitted result. The non-null assertion fails the test if the call
        // did not succeed.
        val page = products.getCategories(102, 0, 10).blockingFirst().successOrNull()!!
        assertEquals(listOf("Pizze", "Bevande"), page.records.map { it.description })
    }

    /** Sales point 101 sells the Margherita at 6.50 to pick up, listed first, and 7.00 delivered; 102 at 7.50. */
    @Test
    fun pricesAreTheSalesPointsInTheShopsSalesMode() {
        // The filter holds only part of the name, and single() checks that it still finds exactly
        // one item.
        val margherita = ProductsFilter("CAT1", "marg")
        assertEquals(BigDecimal("7.00").toPriceString(), products.getItems(101, 0, 10, margherita).blockingFirst().successOrNull()!!.records.single().price)
        assertEquals(BigDecimal("7.50").toPriceString(), products.getItems(102, 0, 10, margherita).blockingFirst().successOrNull()!!.records.single().price)
        // The item call returns the sku's price as a BigDecimal, not as formatted text.
        assertEquals(BigDecimal("7.00"), products.getItem(101, "I1").blockingFirst().successOrNull()!!.skus.single().price)
    }

    @Test
    fun skuStocksAreTheSalesPoints() {
        // The ids are asked for as S3, S4, S1, yet the result comes back as S1, S3, S4. S1 has no
        // stock status, and S4 has a status of zeros.
        assertEquals(
            listOf(SkuStock("S1", null), SkuStock("S3", SkuStock.StockStatus(BigDecimal(5), BigDecimal(1))), SkuStock("S4", SkuStock.StockStatus(BigDecimal.ZERO, BigDecimal.ZERO))),
            products.getSkuStocks(101, listOf("S3", "S4", "S1")).blockingFirst().successOrNull()
        )
    }
}
