package com.torvifen.fidelity

import android.location.Address
import android.location.Geocoder
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import com.stripe.android.StripeStandIn
import com.stripe.android.model.PaymentMethod
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.fidelity.ui.main.MainFragment
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.profile.McProfileFragment
import com.torvifen.mc.ui.profile.McProfileViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The profile and the account's deletion, from the "other" menu, and the orders. */
@Config(qualifiers = "w400dp-h900dp")
class ProfileTest : AppTest() {
    /**
     * The cast fails if the primary navigation fragment is not MainFragment.
     */
    private fun mainFragment() = activity.supportFragmentManager.findFragmentById(R.id.mainActivityNavHost)!!
        .childFragmentManager.primaryNavigationFragment as MainFragment

    /** Signs Anna in and opens the other menu's entry `title`, which shows the screen `destination`. */
    private fun openOther(title: String, destination: Int) {
        signIn("Bottega Centro")
        click(R.id.otherFragment)
        waitUntil("the other menu") { texts().contains(title) }
        clickInRow(R.id.recyclerView, title)
        waitUntil("the screen of $title") { mainFragment().currentDestination() == destination }
    }

    /**
     * The card set in one test must not reach the next.
     */
    @After
    fun noCard() = StripeStandIn.reset()

    /** The sales point bought from takes cards, so the card row shows; choosing a method shows Stripe's card. */
    @Test
    fun profileShowsTheChosenCard() {
        openOther("My profile", R.id.profileFragment)
        // The card row is hidden until it turns visible, so the test waits for that rather than
        // clicking at once.
        waitUntil("the card row") { view<TextInputLayout>(R.id.profileStripeCardTextInputLayout).visibility == android.view.View.VISIBLE }
        // The card is set before the click, so the chooser the click opens returns it.
        StripeStandIn.card = PaymentMethod("pm_visa", PaymentMethod.Card("visa", "4242"))
        click(R.id.profileStripeCardTextView)
        waitUntil("the card") { texts().contains("visa - 4242") }
    }

    /** The address is shown once the geocoder locates it. */
    @Test
    @Config(shadows = [FlorenceGeocoder::class])
    fun profileShowsTheCustomer() {
        // The profile joins these fields with ", ", giving "Via Roma 1, 50123, Firenze, FI, IT".
        server.state.customers.single().apply { street = "Via Roma 1"; zipCode = "50123"; city = "Firenze"; region = "FI"; country = "IT" }
        openOther("My profile", R.id.profileFragment)
        waitUntil("the customer") {
            texts().containsAll(listOf("anna@example.com", "Anna Rossi", "+39 055 100200", "Via Roma 1, 50123, Firenze, FI, IT"))
        }
    }

    /** A lottery code has up to 8 letters or digits; a valid one is saved and shown. */
    @Test
    fun lotteryCodeRule() {
        openOther("My profile", R.id.profileFragment)
        // The profile fragment sits two nav hosts deep, inside MainFragment's mainFragmentNavHost.
        val profile = mainFragment().childFragmentManager.findFragmentById(R.id.mainFragmentNavHost)!!.childFragmentManager.primaryNavigationFragment as McProfileFragment
        val viewModel = profile.getNavigationHostViewModel(R.id.profileNavigation, McProfileViewModel::class)
        waitUntil("the customer") { texts().contains("anna@example.com") }

        // "AB-1" is refused for its hyphen and "AB12CD345" for its 9 characters. Neither reaches
        // the server.
        val refused = viewModel.updateLotteryCode("AB-1").blockingFirst()
        assertEquals("The lottery code has up to 8 letters or digits", (refused as McResult.Error).error.message)
        assertTrue(viewModel.updateLotteryCode("AB12CD345").blockingFirst() is McResult.Error)
        assertNull(server.state.customers.single().lotteryCode)

        // 8 letters or digits is the longest code accepted.
        assertTrue(viewModel.updateLotteryCode("AB12CD34").blockingFirst() is McResult.Success)
        assertEquals("AB12CD34", server.state.customers.single().lotteryCode)
        waitUntil("the saved code") { texts().contains("AB12CD34") }
    }

    /** Deleting needs the user name typed and a confirmation; the account is deleted and the welcome screen shown. */
    @Test
    fun deleteAccount() {
        openOther("Delete account", R.id.deleteAccountFragment)
        waitUntil("the user name") { texts().contains("anna@example.com") }
        // Delete stays off until the typed text equals the whole user name; a prefix such as
        // "anna@example" is not enough.
        assertFalse(view<Button>(R.id.deleteButton).isEnabled)
        type(R.id.matchEditText, "anna@example")
        assertFalse(view<Button>(R.id.deleteButton).isEnabled)
        type(R.id.matchEditText, "anna@example.com")
        assertTrue(view<Button>(R.id.deleteButton).isEnabled)
        click(R.id.deleteButton)
        waitUntil("the confirmation") { texts().contains("Delete your account?") }
        // Nothing is deleted before the dialog is confirmed.
        assertTrue(server.state.customers.any { it.email == "anna@example.com" })
        dialogButton()
        waitForDestination(R.id.welcomeFragment)
        assertTrue(server.state.customers.none { it.email == "anna@example.com" })
    }

    /** The name's dialog can't keep its callback when the screen is recreated (a rotation): it closes rather than take a value in vain. */
    @Test
    fun theNameDialogClosesWhenTheScreenIsRecreated() {
        openOther("My profile", R.id.profileFragment)
        waitUntil("the customer") { texts().contains("anna@example.com") }
        click(R.id.profileNameTextView)
        // A showing dialog that holds an R.id.input view is taken to be the name's dialog.
        val inputShown = { org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<android.view.View>(R.id.input) != null } }
        waitUntil("the name's dialog", inputShown)
        // recreate destroys the activity and builds it again, as a rotation does.
        controller.recreate()
        waitUntil("the profile again") { mainFragment().currentDestination() == R.id.profileFragment && texts().contains("anna@example.com") }
        assertFalse(inputShown())
    }

    /** Opens Anna's orders, the latest first (no menu reaches them yet), then the order `number`. */
    private fun openOrder(number: String) {
        signIn("Bottega Centro")
        FiNavigator.goTo(Screen.McScreen.OrdersScreen.Orders)
        waitUntil("the orders") { texts().containsAll(listOf("Order 1002", "Order 1001")) }
        // texts() follows the order on screen, so 1002 listed before 1001 means the latest order
        // comes first.
        assertTrue(texts().indexOf("Order 1002") < texts().indexOf("Order 1001"))
        clickInRow(R.id.recyclerView, number)
        waitUntil("the order") { mainFragment().currentDestination() == R.id.orderDetailsFragment && texts().contains(number) }
    }

    private fun menuItem(id: Int) = view<Toolbar>(R.id.toolbar).menu.findItem(id)

    /** A new order shows its lines and total, and is cancelled once the dialog is confirmed. */
    @Test
    fun cancelNewOrder() {
        openOrder("Order 1002")
        assertTrue(texts().containsAll(listOf("New", "Lasagne", "Citofono Rossi", "Not paid")))
        assertTrue(menuItem(R.id.menu_order_pay).isVisible)
        // This runs the menu item as a tap would. idle then lets the confirmation dialog show.
        view<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_order_delete, 0)
        idle()
        dialogButton()
        // The order must be gone from the server, not only from the screen.
        waitUntil("the order gone") { server.state.orders.none { it.get("id").asString == "O2" } && mainFragment().currentDestination() == R.id.ordersFragment }
        waitUntil("the list without it") { !texts().contains("Order 1002") && texts().contains("Order 1001") }
    }

    /** A delivered order can be neither cancelled nor paid. */
    @Test
    fun deliveredOrderAllowsNoAction() {
        openOrder("Order 1001")
        assertTrue(texts().containsAll(listOf("Delivered", "Pizza Margherita", "16.50 €")))
        assertFalse(menuItem(R.id.menu_order_delete).isVisible)
        assertFalse(menuItem(R.id.menu_order_pay).isVisible)
        assertFalse(view<Button>(R.id.od_pay).isShown)
    }
}

/** A geocoder that places every address at Anna's, in Florence (Google's geocoding can't be had). */
@Implements(Geocoder::class)
class FlorenceGeocoder {
    /**
     * Forward and reverse lookups return the same single address, so both agree on Florence.
     */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> = listOf(address())

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOf(address())

    private fun address() = Address(Locale.ITALY).apply {
        thoroughfare = "Via Roma"
        subThoroughfare = "1"
        postalCode = "50123"
        locality = "Firenze"
        countryCode = "IT"
        latitude = 43.7731
        longitude = 11.2560
        setAddressLine(0, "Via Roma 1, 50123 Firenze FI, Italia")
    }
}
