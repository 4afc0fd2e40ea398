package com.torvifen.fidelity

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.stripe.android.model.PaymentMethod
import com.stripe.android.StripeStandIn
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.fidelity.ui.main.MainFragment
import com.torvifen.mc.model.mc.OrderDeliveryType
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.common.android.view.AnimatedCheckView
import io.reactivex.subjects.Subject
import com.torvifen.mc.ui.address.McAddressDialog
import com.torvifen.mc.ui.createOrder.CreateOrderFragment
import com.torvifen.mc.ui.createOrder.CreateOrderViewModel
import com.torvifen.mc.ui.createOrder.otherDestination.OtherDestinationFragment
import com.torvifen.mc.ui.createOrder.table.TableFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.math.BigDecimal

/** The checkout from the cart (Bottega Centro: Margherita 7.00, 10% off, shipping 2.50 below 30.00), and the profile's address on the map. */
@Config(qualifiers = "w400dp-h900dp")
class CheckoutTest : AppTest() {
    /**
     * Resolved from the application's component on every use rather than cached in a field.
     */
    private val repository get() = (RuntimeEnvironment.getApplication() as FidelityApplication).component.productsRepository()

    /**
     * The fragment currently shown by the activity's top-level nav host, cast to MainFragment; the
     * cast fails when another destination is shown.
     */
    private fun mainFragment() = activity.supportFragmentManager.findFragmentById(R.id.mainActivityNavHost)!!
        .childFragmentManager.primaryNavigationFragment as MainFragment

    /**
     * The destination fragment currently shown inside MainFragment's own nav host, i.e. the screen
     * under test.
     */
    private fun screen() = mainFragment().childFragmentManager.findFragmentById(R.id.mainFragmentNavHost)!!.childFragmentManager.primaryNavigationFragment!!

    /** The orders the server holds before the checkout. */
    private var ordersBefore = emptyList<Any>()

    /** Signs in, puts two Margherita in the cart and buys them: the order form shows their total (at Bottega Centro, less the discount). */
    private fun openCheckout(salesPoint: String = "Bottega Centro", cartTotal: String = "14.00 €", formTexts: List<String> = listOf("-1.40 €", "12.60 €")) {
        signIn(salesPoint)
        // Copied with toList after signing in, so orders the checkout adds later don't change it,
        // and newOrder can pick out the one order that is not in it.
        ordersBefore = server.state.orders.toList()
        val detail = repository.getItemDetail("I1").blockingFirst().successOrNull()!!
        val sku = detail.skus.first()
        // Quantity 2 at 7.00 gives the cart's 14.00; the 10% discount is -1.40, leaving 12.60 on
        // the form.
        repository.upsertCartItemNotNullable(CartItem.from(
            detail.itemType, 0, detail.categoryId, detail.itemId, sku.id, detail.itemDescription, sku.description, detail.soldByWeight,
            null, detail.taxId, detail.departmentId, sku.stockLevel, false, false, sku.baseSkuPrice, sku.componentSkuPrice,
            BigDecimal(2), emptyList(), emptyList(), emptyList(), 1
        )).blockingFirst()
        FiNavigator.goTo(Screen.McScreen.CartScreen.Cart)
        waitUntil("the cart") { texts().contains(cartTotal) }
        click(R.id.buyButton)
        // Both the destination and the totals are awaited, since the form can be current before
        // its totals are drawn.
        waitUntil("the order form") { mainFragment().currentDestination() == R.id.createOrderFragment && texts().containsAll(formTexts) }
    }

    /** Picks up at the first free time, paying with `paymentType`. */
    private fun pickUpAtFirstTime(paymentType: PaymentType) {
        // Sets the view state directly instead of going through the pickers; blockingFirst waits
        // until the update is applied.
        val day = viewModel().viewState.settings.deliveryDayList.first()
        viewModel().updateViewState { it.copy(deliveryType = OrderDeliveryType.PICK_UP, paymentType = paymentType, deliveryDay = day, deliveryTime = day.times.first()) }.blockingFirst()
    }

    /** The order the checkout created on the server. */
    private fun newOrder() = server.state.orders.single { it !in ordersBefore }

    /** Hands `text` to the scanner of the screen `fragmentClass` shows, as its camera's decoded frame would. */
    private fun scan(fragmentClass: Class<*>, text: String) {
        // Reads the private field named "barcodeCallback" by reflection, so renaming that field
        // breaks these tests; getDeclaredField only sees fields declared on fragmentClass itself,
        // not on its superclasses.
        val scanned = fragmentClass.getDeclaredField("barcodeCallback").apply { isAccessible = true }.get(screen()) as BarcodeCallback
        // A QR result carrying only the text: no raw bytes, no result points and no source frame.
        scanned.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        idle()
    }

    /** Types `text` into the input dialog titled `title` and confirms it. */
    private fun input(title: String, text: String) {
        var dialog: androidx.appcompat.app.AlertDialog? = null
        waitUntil("the input $title") {
            // The cast requires the matching dialog to be an AppCompat AlertDialog; any other
            // dialog holding R.id.input throws here.
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.input) != null } as androidx.appcompat.app.AlertDialog?
            dialog != null && texts().contains(title)
        }
        // Sets the text directly, with no key events, so only validation run on confirm sees it.
        dialog!!.findViewById<TextView>(R.id.input)!!.text = text
        dialog!!.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * The view model scoped to the createOrderNavigation graph, so every screen of the order form
     * shares the same state.
     */
    private fun viewModel() = (screen() as CreateOrderFragment).getNavigationHostViewModel(R.id.createOrderNavigation, CreateOrderViewModel::class)

    /** Taps the choice `text` (the first one when null) of the picker titled `title`. */
    private fun choose(title: String, text: String?) {
        var row: View? = null
        waitUntil("the choice $text of $title") {
            val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.textView)?.text == title }
            val list = dialog?.findViewById<RecyclerView>(R.id.recyclerView)
            // Only the rows laid out on screen are searched; with a null text the first laid-out
            // row is taken.
            row = list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { row -> text == null || row.findViewById<TextView>(R.id.textView).text == text } }
            row != null
        }
        row!!.performClick()
        idle()
    }

    /** Picks up the order at the first free time, pays cash; the order is created and the orders list shown. */
    @Test
    fun checkoutInCash() {
        openCheckout()
        click(R.id.deliveryTextView)
        choose("How to receive it", "Pick up")
        click(R.id.paymentTextView)
        choose("Payment", "Cash")
        click(R.id.timeTextView)
        choose("Day", null)
        choose("Time", null)
        waitUntil("the time chosen") { view<TextView>(R.id.timeTextView).text.isNotEmpty() }
        // Read before confirming, to compare with the time the server receives.
        val time = viewModel().viewState.deliveryTime!!

        click(R.id.confirmButton)
        // Waits for both the new order on the server and the check view becoming visible.
        waitUntil("the check shown") { server.state.orders.size == ordersBefore.size + 1 && view<View>(R.id.relativeLayout)?.visibility == View.VISIBLE }
        // Robolectric doesn't play the check's vector animation: its end is sent as the drawable's callback would.
        (view<AnimatedCheckView>(R.id.animatedCheckView).animationCompleted() as Subject<Any>).onNext(Unit)
        waitUntil("the orders list") { mainFragment().currentDestination() == R.id.ordersFragment }
        val order = newOrder()
        assertEquals("PICK_UP", order.get("deliveryType").asString)
        assertEquals("CASH", order.get("paymentType").asString)
        assertEquals(time.toString("yyyy-MM-dd'T'HH:mm:ss"), order.get("deliveryTime").asString)
        // BigDecimal equals also compares scale, hence setScale(2); without a rounding mode it
        // throws if the sum has more than two nonzero decimals.
        assertEquals(BigDecimal("12.60"), order.getAsJsonArray("items").map { it.asJsonObject }.sumOf { it.get("quantity").asBigDecimal * it.get("price").asBigDecimal }.setScale(2))
        // The cart is emptied once the order is made.
        assertTrue(repository.getCartItems().blockingFirst().successOrNull()!!.isEmpty())
        waitUntil("the new order listed") { texts().contains("Order ${order.get("number").asLong}") }
    }

    /**
     * Runs after every test, so the card and the paid flag set by checkoutByCard don't carry over
     * into other tests.
     */
    @After
    fun noCard() = StripeStandIn.reset()

    /** An order paid by card goes on from the checkout to the card payment of its total, which pays it. */
    @Test
    fun checkoutByCard() {
        StripeStandIn.card = PaymentMethod("pm_visa", PaymentMethod.Card("visa", "4242"))
        StripeStandIn.paid = true
        openCheckout()
        pickUpAtFirstTime(PaymentType.STRIPE)
        click(R.id.confirmButton)
        // The card is shown as its brand and last four digits, next to the discounted 12.60.
        waitUntil("the card payment") { mainFragment().currentDestination() == R.id.stripeFragment && texts().containsAll(listOf("visa - 4242", "12.60 €")) }
        click(R.id.confirmButton)
        waitUntil("the order paid") { newOrder().get("paid").asBoolean }
    }

    /** A card payment that can't start (the sales point no longer gives its Stripe key): the order is made, and the user is sent to the orders to pay it. */
    @Test
    fun paymentErrorGoesToTheOrders() {
        openCheckout()
        pickUpAtFirstTime(PaymentType.STRIPE)
        // Removed after the form loaded, so the order is still created and only the start of the
        // payment fails.
        salesPointSettings().remove("stripePublishableKey")
        click(R.id.confirmButton)
        waitUntil("the payment error") { texts().contains("The order was created but could not be paid: pay it from your orders.") }
        dialogButton()
        waitUntil("the orders list") { mainFragment().currentDestination() == R.id.ordersFragment }
        // The order created before the failed payment stays unpaid.
        assertFalse(newOrder().get("paid").asBoolean)
    }

    /** A time that filled up after the form loaded: the server refuses it, the user is told, no order is made, and the form is usable again. */
    @Test
    fun maxCapacityReached() {
        openCheckout()
        pickUpAtFirstTime(PaymentType.CASH)
        // Every working period is set to capacity 0 after the form loaded, so the time chosen is
        // only refused on confirm.
        salesPointSettings().getAsJsonArray("workingPeriods").forEach { it.asJsonObject.addProperty("capacity", 0) }
        click(R.id.confirmButton)
        waitUntil("the full time told") { texts().contains("The sales point takes no more orders at this time: choose another one.") }
        assertEquals(R.id.createOrderFragment, mainFragment().currentDestination())
        // No order was added.
        assertEquals(ordersBefore.size, server.state.orders.size)
        // the form is usable again: back leaves it for the cart
        dialogButton()
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil("the cart") { mainFragment().currentDestination() == R.id.cartFragment }
    }

    /** Phone, name, note and lottery code are typed in their dialogs, which take only valid values, and go with the order. */
    @Test
    fun contactFieldsGoWithTheOrder() {
        openCheckout()
        pickUpAtFirstTime(PaymentType.CASH)
        click(R.id.phoneTextView)
        // An invalid phone number: the dialog must not carry it into the field.
        input("Phone number", "call me")
        assertNotEquals("call me", view<TextView>(R.id.phoneTextView).text.toString())
        click(R.id.phoneTextView)
        input("Phone number", "+39 333 1234567")
        click(R.id.nameTextView)
        input("Name", "Anna B.")
        click(R.id.noteTextView)
        input("Note", "Citofono 3")
        click(R.id.lotteryCodeTextView)
        // An invalid lottery code; the valid one below has to replace it.
        input("Lottery code", "AB-1")
        click(R.id.lotteryCodeTextView)
        input("Lottery code", "AB12CD34")
        waitUntil("the fields") { view<TextView>(R.id.lotteryCodeTextView).text.toString() == "AB12CD34" && view<TextView>(R.id.phoneTextView).text.toString() == "+39 333 1234567" }

        click(R.id.confirmButton)
        waitUntil("the order") { server.state.orders.size == ordersBefore.size + 1 }
        // Each field is read from the new order in the same order as the expected values.
        assertEquals(listOf("+39 333 1234567", "Anna B.", "Citofono 3", "AB12CD34"), listOf("phoneNumber", "name", "note", "lotteryCode").map { newOrder().get(it).asString })
    }

    /** Where the sales point delivers elsewhere ("Binario"), the destination is scanned from its QR code and goes with the order. */
    @Test
    fun otherDestinationByQrCode() {
        // Granted before the scanner opens, so it starts without a permission prompt.
        grant(Manifest.permission.CAMERA)
        // The scan's beep: the device's player knows the sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        // Another sales point: its cart and form both show 15.00.
        openCheckout("Bottega Stazione", "15.00 €", listOf("15.00 €"))
        click(R.id.deliveryTextView)
        choose("How to receive it", "Binario")
        click(R.id.otherDestinationTextView)
        // Waits for both the scanner destination and its prompt text.
        waitUntil("the scanner") { mainFragment().currentDestination() == R.id.otherDestinationFragment && texts().contains("Scrivi il numero del binario") }
        scan(OtherDestinationFragment::class.java, "Binario 5")
        // Confirming on the scanner screen returns to the form with the destination.
        click(R.id.confirmButton)
        waitUntil("the form with the destination") { mainFragment().currentDestination() == R.id.createOrderFragment && view<TextView>(R.id.otherDestinationTextView).text.toString() == "Binario 5" }

        click(R.id.confirmButton)
        waitUntil("the order") { server.state.orders.size == ordersBefore.size + 1 }
        assertEquals(listOf("OTHER", "CASH", "Binario 5"), listOf("deliveryType", "paymentType", "otherDestination").map { newOrder().get(it).asString })
    }

    /** The table is taken from its scanned QR code, checked against the sales point's tables. */
    @Test
    fun tableByQrCode() {
        grant(Manifest.permission.CAMERA)
        openCheckout()
        click(R.id.deliveryTextView)
        choose("How to receive it", "At the table")
        click(R.id.tableTextView)
        waitUntil("the scanner") { mainFragment().currentDestination() == R.id.tableFragment }
        // T9 is not among the sales point's tables and must be refused.
        scan(TableFragment::class.java, "https://tables.example/T9")
        waitUntil("the unknown table refused") { texts().contains("This code is not a table of the sales point") }
        scan(TableFragment::class.java, "https://tables.example/T7")
        // The refusal message has to disappear once a known table is scanned.
        waitUntil("the table") { texts().contains("Table 7") && !texts().contains("This code is not a table of the sales point") }
        click(R.id.confirmButton)
        waitUntil("the form with the table") { mainFragment().currentDestination() == R.id.createOrderFragment && view<TextView>(R.id.tableTextView).text.toString() == "Table 7" }
    }

    /** Shipping adds its fee below the free threshold; the form can't be sent without the address and the time. */
    @Test
    fun shippingFeeAndMissingChoices() {
        openCheckout()
        val viewModel = viewModel()
        // Shipping below 30.00 adds 2.50: 12.60 + 2.50 = 15.10.
        viewModel.updateViewState { it.copy(deliveryType = OrderDeliveryType.SHIPPING, paymentType = PaymentType.CASH) }.blockingFirst()
        waitUntil("the shipping fee") { texts().containsAll(listOf("2.50 €", "15.10 €")) }

        click(R.id.confirmButton)
        waitUntil("the missing choices") { texts().containsAll(listOf("Choose the address on the map", "Choose the day", "Choose the time")) }
        // A refused confirm must not leave the form in the creating state.
        assertFalse(viewModel.viewState.creatingOrder)
        // The payment was already chosen, so only the missing address, day and time are reported.
        assertFalse(texts().contains("Choose how to pay"))
        assertEquals(ordersBefore.size, server.state.orders.size)
    }

    /** An address the map can't place (the geocoder finds nothing) is to be chosen there: OK opens the map. */
    @Test
    @Config(shadows = [NowhereGeocoder::class])
    fun addressNotFoundOnTheMap() {
        // Set before openCheckout signs in, so the profile that loads already carries this
        // address.
        server.state.customers.single().apply { street = "Via Nessuna 1"; city = "Firenze" }
        openCheckout()
        click(R.id.deliveryTextView)
        choose("How to receive it", "Delivery")
        waitUntil("the address") { texts().contains("Via Nessuna 1, Firenze") }
        click(R.id.confirmButton)
        waitUntil("the dialog") { texts().contains("Your address could not be found on the map: choose it there.") }
        dialogButton()
        waitUntil("the map") { mainFragment().currentDestination() == R.id.createOrderAddressFragment }
    }

    /** A line no longer in stock when ordering: the server refuses it and the user is sent back to the cart. */
    @Test
    fun refusedLineGoesBackToTheCart() {
        openCheckout()
        pickUpAtFirstTime(PaymentType.CASH)
        // Stock for S1 at sales point 101, level 1 with nothing outgoing, added after the form
        // loaded so only the order request is refused.
        server.state.seed.getAsJsonArray("stock").add(JsonObject().apply {
            addProperty("idSku", "S1"); addProperty("idSalesPoint", 101); addProperty("stockLevel", 1); addProperty("outgoingQuantity", 0)
        })
        click(R.id.confirmButton)
        waitUntil("the refusal") { texts().contains("Some products are no longer sold as they were: check your cart.") }
        dialogButton()
        waitUntil("the cart") { mainFragment().currentDestination() == R.id.cartFragment }
        assertEquals(ordersBefore.size, server.state.orders.size)
    }

    /** The profile's address is chosen on the map, located by the geocoder and saved. */
    @Test
    @Config(shadows = [FlorenceGeocoder::class])
    fun profileAddressOnTheMap() {
        // The customer starts with no city, so the save below is what sets it.
        assertNull(server.state.customers.single().city)
        val dialog = openProfileAddress()
        val map = (dialog.childFragmentManager.findFragmentById(R.id.mapFrameLayout) as SupportMapFragment).map
        // The same coordinates that clickMap taps.
        map.click(LatLng(43.7731, 11.2560))
        waitUntil("the address found") { texts().contains("Via Roma 1, 50123 Firenze FI, Italia") }
        assertNotNull(map.markers.single().position)

        dialog.tap(R.id.confirmButton)
        waitUntil("the address saved") { server.state.customers.single().city == "Firenze" && mainFragment().currentDestination() == R.id.profileFragment }
        waitUntil("the profile's address") { texts().any { it.contains("Firenze") } }
    }

    /** Bottega Centro's order settings on the server. */
    private fun salesPointSettings() = server.state.seed.getAsJsonArray("orderSettings").map { it.asJsonObject }.single { it.get("idSalesPoint").asLong == 101L }

    /** An order the server refuses with an error (pick up no longer taken) leaves the form usable; pulling it down reloads it and ends the spinner. */
    @Test
    fun aFailedOrderLeavesTheFormToPullAgain() {
        openCheckout()
        pickUpAtFirstTime(PaymentType.CASH)
        // Edited under server.state's lock, as the token clear below is.
        synchronized(server.state) { salesPointSettings().addProperty("pickUpEnabled", false) }
        click(R.id.confirmButton)
        waitUntil("the error") { texts().contains(activity.getString(R.string.error_http_dialog_title)) }
        dialogButton()
        // After the error the refresh spinner can still be pulled.
        assertTrue(view<SwipeRefreshLayout>(R.id.refreshSpinner).isEnabled)
        pull(R.id.refreshSpinner)
        waitUntil("the spinner ended") { !view<SwipeRefreshLayout>(R.id.refreshSpinner).isRefreshing }
        // The overlay that disables the form during a request is gone again.
        assertEquals(View.GONE, screen().requireView().findViewById<View>(R.id.disablingView).visibility)
    }

    /** From the profile, opens its address on the map: the address dialog, once its map is ready. */
    private fun openProfileAddress(): McAddressDialog {
        // Granted before the map opens, so it loads without a permission prompt.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        signIn("Bottega Centro")
        click(R.id.otherFragment)
        waitUntil("the other menu") { texts().contains("My profile") }
        clickInRow(R.id.recyclerView, "My profile")
        waitUntil("the profile") { mainFragment().currentDestination() == R.id.profileFragment && texts().contains("anna@example.com") }
        click(R.id.profileAddressTextView)
        var dialog: McAddressDialog? = null
        waitUntil("the address dialog") {
            // Looked up by its tag in the profile screen's child fragments; the center-map button
            // becoming visible is taken as the sign that the map is ready.
            dialog = screen().childFragmentManager.findFragmentByTag("AddressDialog") as McAddressDialog?
            dialog?.view?.findViewById<View>(R.id.centerMapButton)?.visibility == View.VISIBLE
        }
        return dialog!!
    }

    /**
     * Clicks the view inside the dialog, then lets the main looper run.
     */
    private fun McAddressDialog.tap(id: Int) { requireView().findViewById<View>(id).performClick(); idle() }

    private fun McAddressDialog.clickMap() = (childFragmentManager.findFragmentById(R.id.mapFrameLayout) as SupportMapFragment).map.click(LatLng(43.7731, 11.2560))

    /** A confirm with no place on the map is told once: leaving the app a moment and coming back doesn't tell it again. */
    @Test
    fun aConfirmIsNotRepeatedOnResume() {
        val dialog = openProfileAddress()
        // Confirming before any place is chosen on the map.
        dialog.tap(R.id.confirmButton)
        waitUntil("the place asked for") { texts().contains("Choose a place on the map.") }
        dialogButton()
        // Pausing and resuming must not report the confirm again.
        controller.pause().resume()
        assertNoErrorDialog()
        assertFalse(texts().contains("Choose a place on the map."))
    }

    /** A save that fails (the session expired) is told, and the map is usable again. */
    @Test
    @Config(shadows = [FlorenceGeocoder::class])
    fun aFailedSaveLeavesTheMapUsable() {
        val dialog = openProfileAddress()
        dialog.clickMap()
        waitUntil("the address found") { texts().contains("Via Roma 1, 50123 Firenze FI, Italia") }
        // Clearing every token expires the session, so the save is refused.
        synchronized(server.state) { server.state.tokens.clear() }
        dialog.tap(R.id.confirmButton)
        waitUntil("the error") { texts().contains(activity.getString(R.string.error_http_dialog_title)) }
        // The overlay that disables the map during the save is hidden again after the failure.
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.disablingView).visibility)
    }

    /** A tap on the map while the geocoder can't be reached finds no address, and the app goes on. */
    @Test
    @Config(shadows = [UnreachableGeocoder::class])
    fun anUnreachableGeocoderFindsNoAddress() {
        val crashes = mutableListOf<Throwable>()
        // Collects uncaught exceptions on this thread, so a crash from the geocoder's IOException
        // fails the assertion below instead of the runner.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            openProfileAddress().clickMap()
            assertNoErrorDialog()
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // Cleared in finally; with no handler set, the thread falls back to its group's
            // default for the tests that follow.
            Thread.currentThread().uncaughtExceptionHandler = null
        }
    }

    /** A place whose first candidate doesn't name its locality in its line is saved from the next candidate. */
    @Test
    @Config(shadows = [EnglishLineFirstGeocoder::class])
    fun profileAddressFromTheNextCandidate() {
        val dialog = openProfileAddress()
        dialog.clickMap()
        // The screen shows the English line of the first candidate.
        waitUntil("the place found") { texts().contains("Via Roma 1, 50123 Florence FI, Italy") }
        dialog.tap(R.id.confirmButton)
        // The city is saved as "Firenze", taken from the next candidate.
        waitUntil("the address saved") { server.state.customers.single().city == "Firenze" }
    }
}

/** A geocoder whose first candidate at Anna's names Florence in English in its line, its locality "Firenze"; the next is FlorenceGeocoder's. */
@Implements(android.location.Geocoder::class)
class EnglishLineFirstGeocoder {
    /**
     * Two candidates built from FlorenceGeocoder's single answer, which must be exactly one
     * address; only the first candidate's line is rewritten in English.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<android.location.Address> =
        List(2) { FlorenceGeocoder().getFromLocation(latitude, longitude, maxResults).single() }.also { it[0].setAddressLine(0, "Via Roma 1, 50123 Florence FI, Italy") }

    /**
     * Lookups by name find nothing.
     */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<android.location.Address> = emptyList()
}

/** A geocoder that finds no address. */
@Implements(android.location.Geocoder::class)
class NowhereGeocoder {
    /**
     * Only lookups by name are replaced; reverse lookups keep the default shadow.
     */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<android.location.Address> = emptyList()
}

/** A geocoder its service can't be reached for. */
@Implements(android.location.Geocoder::class)
class UnreachableGeocoder {
    /**
     * The IOException that Geocoder.getFromLocation declares for an unavailable service.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<android.location.Address> = throw java.io.IOException("Service not available")
}
