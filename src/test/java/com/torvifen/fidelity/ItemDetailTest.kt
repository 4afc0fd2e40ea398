/*
 * Exercises the item detail in two ways. First, through the running activity: it signs in, opens
 * items with FiNavigator or the shop, taps views and dialogs, and waits until the products
 * repository's cart shows the expected quantity. Second, directly on the view state that
 * baseItemViewStateFromProductDetail builds from a hand-made shirt: it checks how SKUs follow
 * option values, how the quantity is capped by stock, which confirm result is returned and how a
 * percentage option is priced. Helpers walk the view tree for text views, click the nearest
 * clickable ancestor of a shown text, and read a SKU's quantity from the cart.
 */
package com.torvifen.fidelity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.model.mc.McSalesPointDetails
import com.torvifen.mc.model.mc.OptionPrice
import com.torvifen.mc.model.mc.ProductDetailExtended
import com.torvifen.mc.model.mc.SkuOptionBinding
import com.torvifen.mc.model.mc.item.Option
import com.torvifen.mc.model.mc.item.OptionValue
import com.torvifen.mc.model.mc.item.Sku
import com.torvifen.mc.model.mc.item.SkuOption
import com.torvifen.mc.model.mc.item.SkuOptionValue
import com.torvifen.mc.model.mc.item.standardProductDetail
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.itemDetail.baseItem.state.ConfirmBaseItemResult
import com.torvifen.mc.ui.itemDetail.baseItem.state.baseItemViewStateFromProductDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** Item detail: standard items with options, SKUs and quantity into the cart; the rules they rest on. */
class ItemDetailTest : AppTest() {

    /**
     * Depth-first walk that collects every TextView under view in child order; leaf views of other
     * kinds add nothing.
     */
    private fun textViewsIn(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViewsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the shown text `text`, in the screen or in a dialog over it. */
    private fun clickText(text: String) {
        // Searches the activity's window plus the decor views of dialogs that are showing, so
        // texts inside an open picker or options dialog are found too; the list is taken once, so
        // a dialog that opens after this line is not searched.
        val windows = listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
        waitUntil("$text to show") { windows.flatMap(::textViewsIn).any { it.isShown && it.text.toString() == text } }
        // last prefers the latest match, so when a text appears both on the screen and in a dialog
        // over it, the dialog's copy is clicked.
        var view: View = windows.flatMap(::textViewsIn).last { it.isShown && it.text.toString() == text }
        // Climbs to the first clickable ancestor, because the label may sit inside a clickable
        // row; the cast assumes such an ancestor exists below the window root.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        idle()
    }

    /**
     * Cart quantity of skuId, with 101 and -1 passed as the call's other arguments; callers
     * compare it with BigDecimal equality, so the scale matters (2 does not equal 2.00).
     */
    private fun cartQuantity(skuId: String) = (RuntimeEnvironment.getApplication() as FidelityApplication).component.productsRepository().source.cart.getSkuQuantity(101, skuId, -1)

    /** A weight left empty is not taken, by the keyboard's action nor by the button: the picker stays open. */
    @Test
    fun anEmptyWeightIsNotTaken() {
        signIn("Bottega Centro")
        openFromTheShop("Pizze", "Mortadella")
        // Waits for both the add button and the description, so the detail checked is the
        // Mortadella's and not a screen shown earlier.
        waitUntil("the Mortadella's detail") { activity.findViewById<View?>(R.id.addToCartButton) != null && view<TextView>(R.id.descriptionTextView).text == "Mortadella" }
        click(R.id.quantityTextView)
        waitUntil("the weight picker") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.weightEditText)?.isShown == true } }
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.weightEditText) != null }
        // Clears the weight, then tries both ways of confirming it: the keyboard's Done action and
        // the dialog's button.
        val weight = dialog.findViewById<TextView>(R.id.weightEditText).apply { text = "" }
        weight.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        dialog.findViewById<View>(R.id.button).performClick()
        idle()
        // The picker still showing after both attempts is how the refusal of an empty weight is
        // observed.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun aStandardItemWithItsSkuChosenByOptionValuesGoesIntoTheCart() {
        signIn("Bottega Centro")
        // Opens item I3 directly through the navigator instead of through the shop's lists.
        FiNavigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailStandard("I3", null, true))
        waitUntil("the item") { texts().contains("Maglietta") }
        click(R.id.featureTextView)
        clickText("L")
        clickText("Blu")
        waitUntil("the price of L Blu") { view<TextView>(R.id.priceTextView).text == "16.00 €" }
        click(R.id.addToCartButton)
        // The test expects L Blu to be SKU S6, added once.
        waitUntil("the line in the cart") { cartQuantity("S6") == BigDecimal.ONE }
    }

    /** Opens the shirt, picks size M and colour Blu (stock 2) and puts `quantity` of it into the cart. */
    private fun addMBlu(quantity: Int) {
        FiNavigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailStandard("I3", null, true))
        waitUntil("the item") { texts().contains("Maglietta") }
        click(R.id.featureTextView)
        clickText("M")
        clickText("Blu")
        // The quantity picker's maximum must equal M Blu's stock of 2.
        assertEquals(2, pickQuantity(quantity).maxValue)
        waitUntil("the quantity") { view<TextView>(R.id.quantityTextView).text.toString() == quantity.toString() }
        click(R.id.addToCartButton)
    }

    @Test
    fun theCartRefusesMoreThanTheStockLeftBesideItsOtherLines() {
        signIn("Bottega Centro")
        addMBlu(2)
        // The first add fills the line with the whole stock of 2.
        waitUntil("the line in the cart") { cartQuantity("S5") == BigDecimal(2) }
        addMBlu(1)
        // Adding 1 more would need 3 against a stock of 2, so the stock dialog shows and the line
        // must stay at 2.
        waitUntil("the stock dialog") { texts().any { it.endsWith("No more can be added.") } }
        assertEquals(BigDecimal(2), cartQuantity("S5"))
    }

    @Test
    fun anOptionChosenInTheOptionsDialogAddsItsPrice() {
        signIn("Bottega Centro")
        FiNavigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailStandard("I1", null, true))
        waitUntil("the item") { texts().contains("Margherita") }
        click(R.id.optionsTextView)
        clickText("Mozzarella di bufala")
        waitUntil("the price with the option") { texts().contains("8.50 €") }
    }

    /** From the bottom bar's Shop, opens `product` of `category` in the catalogue's detail. */
    private fun openProduct(category: String, product: String) {
        openFromTheShop(category, product)
        waitUntil("the detail") { activity.findViewById<TextView>(R.id.descriptionTextView)?.text == product }
    }

    /** Puts the detail's product into the cart and taps its line, shown as `line`, in the cart's tab, opening the item detail. */
    private fun editFromTheCart(line: String) {
        click(R.id.addToCartButton)
        waitUntil("the product added") { (RuntimeEnvironment.getApplication() as FidelityApplication).component.productsRepository().getCartItems().blockingFirst().successOrNull()?.isNotEmpty() == true }
        click(R.id.cartFragment)
        waitUntil("the cart's line") { activity.findViewById<View>(R.id.buyButton)?.isShown == true && texts().contains(line) }
        clickInRow(R.id.recyclerView, line)
    }

    /** Opens the SKUs from the field `field` of the detail shown: L Rosso (out of stock) ignores the tap, `other` is chosen. */
    private fun outOfStockIgnored(field: Int, other: String, chosen: () -> String) {
        // chosen reads the current choice from the screen, so it can be compared before and after
        // the tap on the out-of-stock SKU.
        waitUntil("the SKU field") { activity.findViewById<View>(field)?.isShown == true }
        val before = chosen()
        click(field)
        waitUntil("the SKUs") { texts().contains("L Rosso") }
        clickText("L Rosso")
        // No condition can show that nothing happened, so the main looper is idled 20 times with
        // 20 ms sleeps (about 400 ms) before comparing the choice.
        repeat(20) { Thread.sleep(20); idle() }
        assertEquals(before, chosen())
        clickText(other)
        waitUntil("$other chosen") { chosen() == other }
    }

    @Test
    fun anOutOfStockSkuIgnoresTaps() {
        signIn("Bottega Centro")
        openProduct("Magliette", "Maglietta")
        // On the catalogue's detail, the choice is the SKU field's own text.
        outOfStockIgnored(R.id.skuTextView, "L Blu") { view<TextView>(R.id.skuTextView).text.toString() }
        // Puts L Blu into the cart and reopens it from the cart line; there the SKU is read from
        // the features list instead.
        editFromTheCart("L Blu")
        // The choice is read as the non-blank texts of the features list joined by spaces, which
        // the test expects to read M Blu after the switch.
        outOfStockIgnored(R.id.featureTextView, "M Blu") { textViewsIn(view(R.id.featuresRecyclerView)).map { it.text.toString() }.filter { it.isNotBlank() }.joinToString(" ") }
    }

    /** Closing the options search (its close button) clears and collapses it. */
    @Test
    fun closingTheOptionsSearchClearsIt() {
        signIn("Bottega Centro")
        openProduct("Pizze", "Margherita")
        editFromTheCart("Margherita")
        waitUntil("the item") { activity.findViewById<View>(R.id.optionsTextView)?.isShown == true }
        click(R.id.optionsTextView)
        waitUntil("the options") { texts().contains("Mozzarella di bufala") }
        // The search is the action view of the toolbar menu inside the topmost showing dialog.
        val search = ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            .menu.findItem(R.id.search).actionView as androidx.appcompat.widget.SearchView
        search.findViewById<View>(R.id.search_button).performClick()
        // A query is typed so the close button has something to clear before the collapse is
        // checked.
        search.setQuery("cipolla", false)
        idle()
        search.findViewById<View>(R.id.search_close_btn).performClick()
        idle()
        assertEquals("", search.query.toString())
        assertTrue(search.isIconified)
    }

    /**
     * Option-value bindings that match the shirt below: O2 is size (M is OV3, L is OV4) and O3 is
     * colour, whose only value is Rosso (OV5).
     */
    private val sizeM = SkuOptionBinding("O2", "OV3")
    private val sizeL = SkuOptionBinding("O2", "OV4")
    private val red = SkuOptionBinding("O3", "OV5")

    /**
     * Shirt with one 10% percentage option (Bufala, OV1) and two SKUs: S3 M Rosso at 15 with stock
     * 1, and S4 L Rosso at 16 with stock stockOfLRed. cartQuantity and the other arguments are
     * passed as given.
     */
    private fun shirt(stockOfLRed: BigDecimal?, cartQuantity: BigDecimal? = null) = baseItemViewStateFromProductDetail(
        ProductDetailExtended(
            standardProductDetail(
                "I3", "CAT4", "D3", "T22", "Maglietta", null, emptyList(), BigDecimal.TEN,
                listOf(Option("O1", "Aggiunte", 1, listOf(OptionValue("OV1", "O1", McOptionValueType.POSITIVE, "Bufala", OptionPrice.Percentage(BigDecimal(10)), false, 1)))),
                listOf(SkuOption("O2", "Taglia", listOf(SkuOptionValue("O2", "OV3", "M"), SkuOptionValue("O2", "OV4", "L"))), SkuOption("O3", "Colore", listOf(SkuOptionValue("O3", "OV5", "Rosso")))),
                listOf(Sku("S3", "M Rosso", BigDecimal(15), null, BigDecimal.ONE, listOf(sizeM, red), 1), Sku("S4", "L Rosso", BigDecimal(16), null, stockOfLRed, listOf(sizeL, red), 1)),
                false
            ),
            McSalesPointDetails("Bottega", null, null, null, null, null, null), null, cartQuantity, emptyList(), null, false
        )
    )

    @Test
    fun theSkuFollowsTheOptionValuesAndTheChecksGuardTheConfirm() {
        val state = shirt(BigDecimal(2))
        // With no SKU picked, confirming fails on the SKU check.
        assertEquals(ConfirmBaseItemResult.SkuFail, state.canConfirmBaseItem())
        // picking L leaves only the L SKU available
        val afterL = state.toggleSkuOptionValue("OV4")
        // Only S4 is bound to OV4, so S3, the M SKU, becomes unavailable.
        assertEquals(listOf(false, true), afterL.skus.map { it.available })
        val chosen = afterL.toggleSku("S4", true)
        assertEquals("L Rosso", chosen.detailDisplaySku)
        // Choosing S4 selects both of its bindings, L (OV4) and Rosso (OV5).
        assertEquals(listOf("OV4", "OV5"), chosen.skuOptions.flatMap { it.values }.filter { it.selected }.map { it.optionValueId })
        assertEquals(ConfirmBaseItemResult.Confirmed, chosen.canConfirmBaseItem())
        // setQuantity caps the quantity at the stock, so copy forces qt back to 3 to reach the
        // quantity check; 3 above a stock of 2 gives QtFail.
        assertEquals(ConfirmBaseItemResult.QtFail, chosen.setQuantity(BigDecimal(3)).copy(qt = BigDecimal(3)).canConfirmBaseItem())
        // The cap: asking for 3 with a stock of 2 leaves qt at 2.
        assertEquals(BigDecimal(2), chosen.setQuantity(BigDecimal(3)).qt)
        // With every SKU's stock at zero, StockFail is returned even though no SKU is chosen,
        // where the same state with stock gave SkuFail.
        assertEquals(ConfirmBaseItemResult.StockFail, shirt(BigDecimal.ZERO).copy(skus = shirt(BigDecimal.ZERO).skus.map { it.copy(skuStockLevel = BigDecimal.ZERO) }).canConfirmBaseItem())
        // A sales point over its documents limit yields OrderLimitExceeded, which carries that
        // sales point's data.
        assertEquals(ConfirmBaseItemResult.OrderLimitExceeded(chosen.salesPointData.copy(documentsLimitExceeded = true)),
            chosen.copy(salesPointData = chosen.salesPointData.copy(documentsLimitExceeded = true)).canConfirmBaseItem())
    }

    @Test
    fun aPercentageOptionPricesOnTheSkuTimesTheQuantity() {
        // Worked price: L Rosso 16 plus the 10% Bufala is 17.60, and quantity 2 makes 35.20 €.
        val chosen = shirt(BigDecimal(2)).toggleSku("S4", true).toggleOptionValue("OV1").setQuantity(BigDecimal(2))
        assertEquals("35.20 €", chosen.displayPrice)
        assertTrue(chosen.detailSelectedOptionVisible)
    }
}
