/*
 * Checks the bottom bar's entries in each mode. It also walks the shop mode's path from a menu
 * through its courses to the cart and the order form. Every wait matches text on screen and also
 * asserts that no dialog is showing, so an error dialog fails the step where it appears.
 */
package com.torvifen.fidelity

import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The bottom bar in the app's two modes: in the shop mode it leads to the shop, the cart and the orders. */
@Config(qualifiers = "w400dp-h900dp")
class ShopModeTest : AppTest() {
    /**
     * The titles of the bar's menu items, in menu order.
     */
    private fun bar() = view<BottomNavigationView>(R.id.bottomNavigationView).menu.let { menu -> (0 until menu.size()).map { menu.getItem(it).title.toString() } }

    /** Waits for the screen to show `shown`, with no dialog over it. */
    private fun waitFor(vararg shown: String) {
        // With no arguments the label is empty and containsAll is true at once. Only the dialog
        // check remains, as at the end of the first test.
        waitUntil(shown.joinToString()) { texts().containsAll(shown.toList()) }
        assertEquals("dialogs over ${shown.joinToString()}", 0, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun inTheShopModeAMenuChosenInTheShopGoesToTheCartAndOnToTheOrderForm() {
        signIn("Bottega Centro")
        assertEquals(listOf("Home", "Shop", "Cart", "Orders", "Other"), bar())
        openFromTheShop("Menu", "Menu pizza")
        waitFor("Pizza", "Bevanda")
        clickInRow(R.id.coursesRecyclerView, "Pizza")
        waitFor("Margherita")
        // Adds the choice with its row's add icon. The floating button then confirms the course.
        clickInRow(R.id.courseChoicesRecyclerView, "Margherita", R.id.choiceAddItemImageView)
        click(R.id.floatingActionButton)
        waitFor("Bevanda")
        clickInRow(R.id.coursesRecyclerView, "Bevanda")
        waitFor("Acqua naturale")
        clickInRow(R.id.courseChoicesRecyclerView, "Acqua naturale", R.id.choiceAddItemImageView)
        click(R.id.floatingActionButton)
        waitFor("1 x Margherita", "1 x 50 cl")
        // two menus, over the sales point's minimum order
        pickQuantity(2)
        waitFor("16.00 €")
        click(R.id.addToCartButton)
        // Bevanda leaves the screen once the menu screen closes after adding.
        waitUntil("the menu added and left") { !texts().contains("Bevanda") }
        click(R.id.cartFragment)
        waitFor("Menu pizza", "Margherita, 50 cl", "16.00 €")
        click(R.id.buyButton)
        waitUntil("the order form") { Navigation.findNavController(activity, R.id.mainFragmentNavHost).currentDestination?.id == R.id.createOrderFragment }
        waitFor() // and no dialog over it
    }

    @Test
    fun theOrdersTabListsTheOrders() {
        signIn("Bottega Stazione")
        click(R.id.ordersFragment)
        waitFor("Order 1002")
        assertNoErrorDialog()
    }

    @Test
    fun withTheModeOffTheBarKeepsTheLoyaltyScreens() {
        // Set before signing in, so the app gets the mode off from its first load.
        server.state.configuration.mobileCommerce = false
        signIn("Bottega Centro")
        assertEquals(listOf("Home", "News", "Gallery", "Sales points", "Other"), bar())
        click(R.id.newsFragment)
        waitFor("Sconto 10%")
    }
}
