package com.torvifen.fidelity

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Either
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.model.fi.FiSalesPointValidation
import com.torvifen.mc.model.mc.ConfigureSalesPoints
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.model.mc.item.ItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** The shop's catalogue, opened from the bottom bar's Shop, and the cart's rules behind it. */
@Config(qualifiers = "w400dp-h900dp")
class CatalogueTest : AppTest() {
    /**
     * Read from the running application on each use, so direct repository checks go through the
     * same component the screens use.
     */
    private val component get() = (RuntimeEnvironment.getApplication() as FidelityApplication).component

    /**
     * Each sales point opened here must list "Pizze", or the wait times out.
     */
    private fun openCategories(salesPoint: String) {
        signIn(salesPoint)
        click(R.id.categoriesFragment)
        waitForShopDestination(R.id.categoriesFragment)
        waitUntil("the categories") { texts().contains("Pizze") }
        // Idles a further second first, so an error from a late load still fails the test here.
        assertNoErrorDialog()
    }

    /** Only the categories holding items at the sales point, under its name. */
    @Test
    fun categoriesOfTheSalesPoint() {
        openCategories("Bottega Stazione")
        assertEquals("Bottega Stazione", view<android.widget.TextView>(R.id.textViewOnToolbarName).text.toString())
        assertTrue(texts().contains("Bevande"))
        // "Magliette" does show at Bottega Centro; its absence here proves the categories are the
        // sales point's own.
        assertFalse(texts().contains("Magliette"))
    }

    /** A category's products carry the sales point's price, again after changing the sales point. */
    @Test
    fun productsOfACategoryArePricedForTheSalesPoint() {
        openCategories("Bottega Centro")
        clickInRow(R.id.recyclerView, "Pizze")
        waitForShopDestination(R.id.productsFragment)
        // The expected text is formatted with toPriceString, so the match follows that function's
        // format rather than a literal.
        waitUntil("the Margherita at 7.00") { texts().contains(BigDecimal("7.00").toPriceString()) }
        assertNoErrorDialog()

        // Back to the categories, whose toolbar holds the sales point icon.
        activity.onBackPressedDispatcher.onBackPressed()
        waitForShopDestination(R.id.categoriesFragment)
        click(R.id.iconSalesPoint)
        // The sales points open in a dialog; rows exist only once the adapter binds them, so the
        // wait checks the bound name views.
        waitUntil("the sales points") { dialogList()?.let { list -> (0 until list.childCount).any { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.nameTextView).text == "Bottega Stazione" } } == true }
        dialogList()!!.let { list -> (0 until list.childCount).map(list::getChildAt).first { it.findViewById<android.widget.TextView>(R.id.nameTextView).text == "Bottega Stazione" } }
            .findViewById<View>(R.id.materialCardView).performClick()
        // The toolbar name alone could change before the categories reload; waiting for
        // "Magliette" to disappear waits for the new list too.
        waitUntil("the new sales point") { view<android.widget.TextView>(R.id.textViewOnToolbarName).text == "Bottega Stazione" && !texts().contains("Magliette") }
        clickInRow(R.id.recyclerView, "Pizze")
        waitForShopDestination(R.id.productsFragment)
        // The same pizza costs 7.50 at Bottega Stazione against 7.00 at Bottega Centro.
        waitUntil("the Margherita at 7.50") { texts().contains(BigDecimal("7.50").toPriceString()) }
        assertNoErrorDialog()
    }

    /** A sales point without categories shows none, its loading ended. */
    @Test
    fun noCategoriesEndTheLoading() {
        // Gson's add replaces the existing "categories" member with an empty array.
        server.state.seed.add("categories", com.google.gson.JsonArray())
        signIn("Bottega Centro")
        click(R.id.categoriesFragment)
        waitForShopDestination(R.id.categoriesFragment)
        // With no row to wait for, the spinner stopping marks the end of the load.
        waitUntil("the loading ended") { !view<com.torvifen.mc.common.android.view.RefreshSpinner>(R.id.loadingSpinner).isRefreshing }
        assertEquals(0, view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /** Searches `query` from the categories' menu, reaching the products found. */
    private fun search(query: String) {
        // Fires the search menu item as a tap would, opening the search screen.
        view<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        waitForShopDestination(R.id.searchProductsFragment)
        (view<Toolbar>(R.id.toolbar).menu.findItem(R.id.search).actionView as SearchView).setQuery(query, true)
        waitForShopDestination(R.id.productsFragment)
    }

    /** A submitted search lists its products and is kept; the history's delete icon forgets it. */
    @Test
    fun searchWithHistory() {
        openCategories("Bottega Centro")
        search("marg")
        // "marg" must bring Margherita and leave the water out, proving the results are filtered.
        waitUntil("the search's products") { texts().contains("Margherita") && !texts().contains("Acqua naturale") }

        // Back from the results to the search screen, where the submitted query now shows in the
        // history.
        activity.onBackPressedDispatcher.onBackPressed()
        waitForShopDestination(R.id.searchProductsFragment)
        waitUntil("the history") { texts().contains("marg") }
        // The row's imageView is the history's delete icon.
        clickInRow(R.id.recyclerView, "marg", R.id.imageView)
        waitUntil("the history emptied") { view<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 0 }
    }

    /** A tapped product opens its detail, whose quantity picker puts the pieces picked into the cart. */
    @Test
    fun productDetailAddsToTheCart() {
        openCategories("Bottega Centro")
        clickInRow(R.id.recyclerView, "Pizze")
        waitForShopDestination(R.id.productsFragment)
        clickInRow(R.id.recyclerView, "Margherita")
        waitForShopDestination(R.id.productDetailFragment)
        waitUntil("the Margherita's detail") { view<android.widget.TextView>(R.id.descriptionTextView).text == "Margherita" && texts().contains(BigDecimal("7.00").toPriceString()) }
        pickQuantity(2)
        // The cart is written asynchronously, so the repository is polled; quantities go through
        // toInt because BigDecimal equality depends on scale, so 2 and 2.00 would differ.
        waitUntil("the line in the cart") {
            component.productsRepository().getCartItems().blockingFirst().successOrNull()?.map { it.skuId to it.quantity.toInt() } == listOf("S1" to 2)
        }
    }

    /** The detail of a product whose only SKU has no stock left refuses the add, saying so. */
    @Test
    fun productDetailRefusesAnOutOfStockSku() {
        // Stock 0 for S2, the water's only SKU, at sales point 101, the one the detail is opened
        // at.
        server.state.seed.getAsJsonArray("stock").add(com.google.gson.Gson().fromJson("""{"idSku": "S2", "idSalesPoint": 101, "stockLevel": 0, "outgoingQuantity": 0}""", com.google.gson.JsonObject::class.java))
        openCategories("Bottega Centro")
        clickInRow(R.id.recyclerView, "Bevande")
        waitForShopDestination(R.id.productsFragment)
        clickInRow(R.id.recyclerView, "Acqua naturale")
        waitForShopDestination(R.id.productDetailFragment)
        waitUntil("the detail") { view<android.widget.TextView>(R.id.descriptionTextView).text == "Acqua naturale" }
        click(R.id.addToCartButton)
        // Matches the message against the string resource rather than a literal.
        waitUntil("the out of stock dialog") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<android.widget.TextView>(android.R.id.message)?.text == activity.getString(R.string.detail_no_stock_message) } }
        // The refused add leaves the cart empty.
        assertEquals(emptyList<CartItem>(), component.productsRepository().getCartItems().blockingFirst().successOrNull())
    }

    /** The T-shirt's size and colour, chosen in the features dialog, pick its SKU, which goes into the cart. */
    @Test
    fun productDetailSkuChosenByFeatures() {
        openCategories("Bottega Centro")
        search("maglietta")
        waitUntil("the T-shirt") { texts().contains("Maglietta") }
        clickInRow(R.id.recyclerView, "Maglietta")
        waitForShopDestination(R.id.productDetailFragment)
        waitUntil("the T-shirt's detail") { view<android.widget.TextView>(R.id.descriptionTextView).text == "Maglietta" }
        click(R.id.skuTextView)
        waitForShopDestination(R.id.productDetailFeaturesDialog)
        // Each call searches the topmost showing dialog anew, so after a tap it finds the views as
        // they are then.
        fun featureValue(value: String) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<RecyclerView>(R.id.featuresRecyclerView)
            ?.touchables?.firstOrNull { it is android.widget.TextView && it.text == value }
        waitUntil("the sizes and colours") { featureValue("L") != null && featureValue("Blu") != null }
        featureValue("L")!!.performClick()
        featureValue("Blu")!!.performClick()
        // Back closes the features dialog and returns to the detail with the chosen SKU.
        activity.onBackPressedDispatcher.onBackPressed()
        waitForShopDestination(R.id.productDetailFragment)
        click(R.id.addToCartButton)
        waitUntil("the L blue T-shirt in the cart") {
            // Size L with colour Blu resolves to SKU S6, added once.
            component.productsRepository().getCartItems().blockingFirst().successOrNull()?.map { it.skuId to it.quantity.toInt() } == listOf("S6" to 1)
        }
    }

    /** A line whose SKU has no stock left is refused; a line within the stock goes in, the cart's quantity counting. */
    @Test
    fun cartLinesWithinTheStockOnly() {
        val repository = component.productsRepository()
        // No activity is started; setting the buy-from sales point on the configuration is all the
        // stock checks need.
        repository.source.configuration.buyFromSalesPointId = 101
        // S4 has no stock at 101, so even one piece is refused.
        assertFalse(repository.upsertCartItemNotNullable(line("S4", 1)).blockingFirst().successOrNull()!!.canAdd)
        // S3 has 4 in stock, so 3 fit.
        assertTrue(repository.upsertCartItemNotNullable(line("S3", 3)).blockingFirst().successOrNull()!!.canAdd)
        // Adding 2 more would make 5 against 4, so this line is refused.
        val refused = repository.upsertCartItemNotNullable(line("S3", 2)).blockingFirst().successOrNull()!!
        // The refusal reports stock 4, cart 3 and available 1, that is 4 - 3.
        assertEquals(CartItemQuantityCheckFigures(BigDecimal(4), BigDecimal(3), BigDecimal(1)), refused.skus.single().let { CartItemQuantityCheckFigures(it.stockLevel, it.cartQt, it.availableQt) })
        // Only the accepted S3 line is stored; the refused addition merged nothing.
        assertEquals(listOf("S3"), repository.getCartItems().blockingFirst().successOrNull()!!.map { it.skuId })
    }

    /** Choosing another sales point while the cart holds lines of this one asks to clear the cart first. */
    @Test
    fun anotherSalesPointAsksToClearTheCart() {
        val repository = component.productsRepository()
        repository.source.configuration.buyFromSalesPointId = 101
        repository.upsertCartItemNotNullable(line("S1", 1)).blockingFirst()
        val salesPoints = component.salesPointsRepository()
        // Asking for sales point 102 while the cart holds a line of 101 gives Left CLEAR_CART
        // instead of switching.
        assertEquals(Either.Left(FiSalesPointValidation.CLEAR_CART), salesPoints.configureSalesPoints(ConfigureSalesPoints(102, true)).blockingFirst().successOrNull())
        // Clearing the cart is a separate call; after it the cart is empty.
        salesPoints.clearCart().blockingFirst()
        assertEquals(emptyList<CartItem>(), repository.getCartItems().blockingFirst().successOrNull())
    }

    /** Waits for the main fragment's graph, where the shop's screens are, to show `id`. */
    private fun waitForShopDestination(id: Int) = waitUntil("destination ${activity.resources.getResourceEntryName(id)}") {
        // The shop's destinations are looked up on the nested host's controller.
        Navigation.findNavController(activity, R.id.mainFragmentNavHost).currentDestination?.id == id
    }

    /**
     * Groups the three figures so one assertion compares them all and reports them together on
     * failure.
     */
    private data class CartItemQuantityCheckFigures(val stockLevel: BigDecimal?, val cartQt: BigDecimal, val availableQt: BigDecimal?)

    private fun dialogList(): RecyclerView? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById(R.id.recyclerView)

    /**
     * A STANDARD line of item I1 priced 10, with the SKU and quantity given; it is built as
     * putInCart in CartTest builds its lines, passing the same positional arguments to
     * CartItem.from.
     */
    private fun line(skuId: String, quantity: Int) = CartItem.from(
        ItemType.STANDARD, 0, "CAT1", "I1", skuId, "Item", skuId, false, null, "T10", "D1", null, false, false,
        BigDecimal.TEN, null, BigDecimal(quantity), listOf(), listOf(), listOf(), 1
    )
}
