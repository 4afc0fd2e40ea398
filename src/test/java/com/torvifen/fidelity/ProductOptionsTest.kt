/*
 * Drives the product detail from sign-in through the categories and the pizzas to the Margherita,
 * then checks what the options screen, the cart and the image gallery show after taps. Every step
 * waits on the inner navigation host's current destination or on the text on screen before the
 * next tap. The last two tests use no screens. They build a detail view state from a hand-made
 * product and check its pricing, its toggling and its filtering directly.
 */
package com.torvifen.fidelity

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.model.mc.OptionPrice
import com.torvifen.mc.model.mc.item.Option
import com.torvifen.mc.model.mc.item.OptionValue
import com.torvifen.mc.model.mc.item.standardProductDetail
import com.torvifen.mc.model.mc.item.standardSku
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.productDetail.ProductDetailViewState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.time.Duration

/** The product detail's options and gallery, opened from the detail; the rules of the options chosen. */
@Config(qualifiers = "w400dp-h900dp")
class ProductOptionsTest : AppTest() {
    /**
     * Read from the application on each use, so it is always the component of the application
     * running the current test.
     */
    private val component get() = (RuntimeEnvironment.getApplication() as FidelityApplication).component

    /**
     * Each click first waits for its destination and its list text. The last wait checks the
     * description, so the detail has its data and not only its fragment.
     */
    private fun openMargherita() {
        signIn("Bottega Centro")
        FiNavigator.goTo(Screen.McScreen.ProductsScreen.Categories)
        waitForShopDestination(R.id.categoriesFragment)
        waitUntil("the categories") { texts().contains("Pizze") }
        clickInRow(R.id.recyclerView, "Pizze")
        waitForShopDestination(R.id.productsFragment)
        waitUntil("the pizzas") { texts().contains("Margherita") }
        clickInRow(R.id.recyclerView, "Margherita")
        waitForShopDestination(R.id.productDetailFragment)
        waitUntil("the Margherita's detail") { view<TextView>(R.id.descriptionTextView).text == "Margherita" }
    }

    /** An addition chosen on the options screen is counted on its tab, priced, and goes into the cart line. */
    @Test
    fun optionChosenGoesIntoTheCartLine() {
        openMargherita()
        click(R.id.optionsTextView)
        waitForShopDestination(R.id.productDetailOptionsFragment)
        waitUntil("the additions") { textView("Mozzarella di bufala") != null }
        (textView("Mozzarella di bufala")!!.parent as View).performClick()
        // The first tab's title ends with the chosen count in brackets, and the screen's price
        // already includes the addition.
        waitUntil("the addition counted and priced") {
            view<TabLayout>(R.id.tabLayout).getTabAt(0)?.text.toString().endsWith("(1)") && view<TextView>(R.id.priceTextView).text == BigDecimal("8.50").toPriceString()
        }

        // Going back from the options keeps the choice, so the detail must show the same 8.50.
        activity.onBackPressedDispatcher.onBackPressed()
        waitForShopDestination(R.id.productDetailFragment)
        waitUntil("the price with the addition") { view<TextView>(R.id.priceTextView).text == BigDecimal("8.50").toPriceString() }
        click(R.id.addToCartButton)
        waitUntil("the line with its addition in the cart") {
            // Reads the cart straight from the repository. A failed read gives null, which never
            // equals the expected list, so the wait keeps polling. Each line becomes its option
            // value ids paired with its formatted total.
            component.productsRepository().getCartItems().blockingFirst().successOrNull()?.map { line -> line.optionValues.map { it.optionValueId } to line.totalPrice.toPriceString() } ==
                listOf(listOf("OV1") to BigDecimal("8.50").toPriceString())
        }
    }

    /** Back from a pause (the app in the background), the options show one tab per type still. */
    @Test
    fun theTabsStayOnePerTypeAfterAPause() {
        signIn("Bottega Centro")
        openFromTheShop("Pizze", "Margherita")
        waitForShopDestination(R.id.productDetailFragment)
        waitUntil("the Margherita's detail") { view<TextView>(R.id.descriptionTextView).text == "Margherita" }
        click(R.id.optionsTextView)
        waitForShopDestination(R.id.productDetailOptionsFragment)
        waitUntil("the tabs") { view<TabLayout>(R.id.tabLayout).tabCount > 0 }
        val tabs = view<TabLayout>(R.id.tabLayout).tabCount
        // Pauses and resumes the activity, as when the app goes to the background and returns.
        // idle then runs what resuming posted before the tabs are counted again.
        controller.pause().resume()
        idle()
        assertEquals(tabs, view<TabLayout>(R.id.tabLayout).tabCount)
    }

    /** A tap on the detail's images opens them in the gallery. */
    @Test
    fun imagesOpenInTheGallery() {
        // Gives the first seeded item an image before the app loads it, so the pager has a page to
        // tap and the gallery can be checked by that tag.
        server.state.seed.getAsJsonArray("items")[0].asJsonObject.addProperty("imageUrl", "margherita-1")
        openMargherita()
        val time = SystemClock.uptimeMillis()
        view<ViewPager>(R.id.imagesViewPager).run {
            // A down and an up at the same point, 50 ms apart, make one tap on the pager.
            dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        }
        // Advances the main looper past the double-tap timeout. Any handling held back until a
        // second tap can no longer come has then run before the destination is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100L))
        waitForShopDestination(R.id.productDetailGalleryFragment)
        waitUntil("the image") { (view<ViewPager>(R.id.viewPager).getChildAt(0) as? ImageView)?.tag == "margherita-1" }
    }

    /**
     * One option with two values: OV1 adds an absolute 1.50, and OV2 adds a percentage of 10.
     */
    private val additions = Option("O1", "Aggiunte", 1, listOf(
        OptionValue("OV1", "O1", McOptionValueType.POSITIVE, "Bufala", OptionPrice.Absolute(BigDecimal("1.50")), false, 1),
        OptionValue("OV2", "O1", McOptionValueType.NEGATIVE, "Senza cipolla", OptionPrice.Percentage(BigDecimal(10)), false, 2)
    ))
    /**
     * A view state built straight from a product priced 7.00 with one sku at 7.00, so the pricing
     * rules are checked with no server or screen.
     */
    private val state = ProductDetailViewState.fromProductDetail(standardProductDetail(
        "I1", "CAT1", "D1", "T10", "Margherita", null, emptyList(), BigDecimal("7.00"), listOf(additions), emptyList(),
        listOf(standardSku("S1", "Margherita", BigDecimal("7.00"), null, emptyList())), false
    ))

    /** Values chosen add their amount or their percentage of the price; a value tapped again is dropped. */
    @Test
    fun optionValuesChosenPriceTheProduct() {
        val chosen = state.toggleOptionValue("OV1").toggleOptionValue("OV2")
        // 9.20 is 7.00, plus 1.50 for OV1, plus 0.70 (10% of the 7.00 base) for OV2. With qt 2 the
        // total doubles to 18.40.
        assertEquals(BigDecimal("9.20").toPriceString(), chosen.displayTotalPrice)
        assertEquals(BigDecimal("18.40").toPriceString(), chosen.copy(qt = BigDecimal(2)).displayTotalPrice)
        // Toggling OV1 a second time drops it, leaving OV2 alone.
        assertEquals(listOf("OV2"), chosen.toggleOptionValue("OV1").selectedCartOptionValues.map { it.optionValueId })
    }

    /** The options are split by type of value, each type counting its values chosen; the search keeps the values holding its text. */
    @Test
    fun optionTypesCountAndFilterTheirValues() {
        val chosen = state.toggleOptionValue("OV1")
        // Types come as POSITIVE then NEGATIVE, and only OV1, a POSITIVE value, is counted.
        assertEquals(listOf(McOptionValueType.POSITIVE to 1, McOptionValueType.NEGATIVE to 0), chosen.optionsViewState.optionTypes.map { it.optionType to it.selectedCount })
        // The filter CIPOLLA matches Senza cipolla regardless of case. The POSITIVE type stays in
        // the list with no values left.
        assertEquals(listOf(emptyList(), listOf("Senza cipolla")),
            chosen.copy(optionValuesFilter = "CIPOLLA").filteredOptionsViewState.optionTypes.map { type -> type.options.flatMap { it.values }.map { it.displayValue } })
    }

    /**
     * Returns the first TextView under the window's decor view whose text matches exactly, or null
     * when none does, which the waits poll on.
     */
    private fun textView(text: String): TextView? = allViews(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text == text }

    /**
     * Collects the view and then every descendant, depth first, with each parent before its
     * children.
     */
    private fun allViews(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Waits on the shop's own navigation host, not the activity's. The failure message names the
     * destination by its resource entry name.
     */
    private fun waitForShopDestination(id: Int) = waitUntil("destination ${activity.resources.getResourceEntryName(id)}") {
        Navigation.findNavController(activity, R.id.mainFragmentNavHost).currentDestination?.id == id
    }
}
