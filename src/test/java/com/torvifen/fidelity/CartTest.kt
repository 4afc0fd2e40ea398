package com.torvifen.fidelity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.mc.common.android.ISwipingViewHolder
import com.torvifen.mc.common.android.view.AnimatedCheckView
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.navigator.Screen
import io.reactivex.subjects.Subject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal

/** The cart of the sales point bought from (Bottega Centro: Margherita 7.00, water 1.00, minimum order 10.00). */
class CartTest : AppTest() {
    /**
     * The repository the app itself uses, so lines put in here show on its screens.
     */
    private val repository get() = (RuntimeEnvironment.getApplication() as FidelityApplication).component.productsRepository()

    /** Puts `quantity` of the item's first SKU in the cart, as the catalogue's product detail does. */
    private fun putInCart(itemId: String, quantity: Int) {
        // successOrNull()!! fails the test at once if the detail fails to load.
        val detail = repository.getItemDetail(itemId).blockingFirst().successOrNull()!!
        val sku = detail.skus.first()
        val line = CartItem.from(
            detail.itemType, 0, detail.categoryId, detail.itemId, sku.id, detail.itemDescription, sku.description, detail.soldByWeight,
            null, detail.taxId, detail.departmentId, sku.stockLevel, false, false, sku.baseSkuPrice, sku.componentSkuPrice,
            BigDecimal(quantity), emptyList(), emptyList(), emptyList(), 1
        )
        // canAdd false means the line was refused, and the test stops here.
        assertTrue(repository.upsertCartItemNotNullable(line).blockingFirst().successOrNull()!!.canAdd)
    }

    /** Signs in and puts 2 Margherita in the cart, then its SKU runs out at the sales point. */
    private fun putAnUnavailableLine() {
        signIn("Bottega Centro")
        putInCart("I1", 2)
        // Stock 0 for S1 at sales point 101 is added after the line is in the cart, so the add
        // itself still succeeds.
        server.state.seed.getAsJsonArray("stock").add(JsonObject().apply {
            addProperty("idSku", "S1"); addProperty("idSalesPoint", 101); addProperty("stockLevel", 0); addProperty("outgoingQuantity", 0)
        })
    }

    /** Signs in, puts a Margherita and two waters in the cart and opens it. */
    private fun openCart() {
        signIn("Bottega Centro")
        putInCart("I1", 1)
        putInCart("I2", 2)
        FiNavigator.goTo(Screen.McScreen.CartScreen.Cart)
        waitUntil("the cart's lines") { texts().containsAll(listOf("Margherita", "50 cl")) }
    }

    private fun total() = view<android.widget.TextView>(R.id.totalTextView).text.toString()

    @Test
    fun changesTheQuantitiesAndDeletesALine() {
        openCart()
        // One Margherita and two waters: 7.00 + 2 × 1.00 = 9.00.
        assertEquals("9.00 €", total())
        assertTrue(texts().contains("Ordering from Bottega Centro, Via Roma 12, Firenze"))

        clickInRow(R.id.recyclerView, "Margherita", R.id.increaseImageButton)
        // 9.00 + 7.00 = 16.00.
        waitUntil("two Margherita") { total() == "16.00 €" }
        clickInRow(R.id.recyclerView, "Margherita", R.id.decreaseImageButton)
        waitUntil("one Margherita") { total() == "9.00 €" }

        val list = view<RecyclerView>(R.id.recyclerView)
        (list.findViewHolderForAdapterPosition(1) as ISwipingViewHolder).onSwipe(1)
        // 7.00 is left, the Margherita alone.
        waitUntil("the water deleted") { total() == "7.00 €" }
        assertFalse(texts().contains("50 cl"))
        assertEquals(1, repository.getCartItems().blockingFirst().successOrNull()!!.size)
    }

    @Test
    fun theMinimumAmountBlocksBuying() {
        openCart()
        // The 10.00 minimum shows above the 9.00 total.
        assertTrue(texts().contains("10.00 €"))
        click(R.id.buyButton)
        waitUntil("the minimum amount dialog") { texts().contains("Your order is below the minimum amount of the sales point.") }
    }

    @Test
    fun aProductNoLongerAvailableIsFlagged() {
        putAnUnavailableLine()
        FiNavigator.goTo(Screen.McScreen.CartScreen.Cart)
        waitUntil("the line flagged") { texts().containsAll(listOf("Margherita", "Not available")) }
        // The flag is kept on the stored line, not only shown.
        assertTrue(repository.getCartItems().blockingFirst().successOrNull()!!.single().productNotAvailable)

        click(R.id.buyButton)
        waitUntil("the items error dialog") { texts().contains("Some products changed or are no longer available: check them before buying.") }
    }

    /** The button of a line no longer available takes the whole line out, whatever its quantity. */
    @Test
    fun anUnavailableLineIsRemovedByItsButton() {
        putAnUnavailableLine()
        click(R.id.cartFragment)
        clickInRow(R.id.recyclerView, "Not available", R.id.notAvailableButton)
        waitUntil("the line removed") { repository.getCartItems().blockingFirst().successOrNull()!!.isEmpty() }
    }

    /** A line opened from the cart is edited in its product detail: its quantity changes in place, no new line. */
    @Test
    fun editingALine() {
        openCart()
        clickInRow(R.id.recyclerView, "Margherita", R.id.foregroundLayout)
        waitUntil("the line's product") { activity.currentDestination() == R.id.mainFragment && activity.findViewById<View?>(R.id.addToCartButton) != null }
        pickQuantity(3)
        click(R.id.addToCartButton)
        waitUntil("the line saved") { repository.getCartItems().blockingFirst().successOrNull()!!.any { it.quantity == BigDecimal(3) } }
        // Robolectric doesn't play the check's vector animation: its end is sent as the drawable's callback would.
        (view<AnimatedCheckView>(R.id.animatedCheckView).animationCompleted() as Subject<Any>).onNext(Unit)
        // Three Margherita and two waters: 3 × 7.00 + 2.00 = 23.00.
        waitUntil("the cart with three Margherita") { activity.findViewById<TextView?>(R.id.totalTextView)?.text?.toString() == "23.00 €" }
        // Still two lines: the edit changed the Margherita's quantity instead of adding a line.
        assertEquals(2, repository.getCartItems().blockingFirst().successOrNull()!!.size)
    }

    /** Trying the app without an account, buying asks to sign in, and signing in is offered. */
    @Test
    fun buyingWithoutAnAccountAsksToSignIn() {
        welcome()
        click(R.id.tryButton)
        chooseSalesPoint("Bottega Centro")
        putInCart("I1", 2)
        FiNavigator.goTo(Screen.McScreen.CartScreen.Cart)
        // Two Margherita: 2 × 7.00 = 14.00.
        waitUntil("the cart") { texts().contains("14.00 €") }
        click(R.id.buyButton)
        waitUntil("the sign-in prompt") { texts().contains("Sign in or sign up to buy.") }
        dialogButton()
        waitForDestination(R.id.loginFragment)
    }
}
