package com.torvifen.fidelity

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import com.torvifen.mc.ui.createOrder.table.TableFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

/** The checkout from the cart (Bottega Centro: Margherita 7.00, 10% off, shipping 2.50 below 30.00), and the profile's address on the map. */
@Config(qualifiers = "w400dp-h900dp")
class CheckoutTest : AppTest() {
    private val repository get() = (RuntimeEnvironment.getApplication() as FidelityApplication).component.productsRepository()

    private fun mainFragment() = activity.supportFragmentManager.findFragmentById(R.id.mainActivityNavHost)!!
        .childFragmentManager.primaryNavigationFragment as MainFragment

    private fun screen() = mainFragment().childFragmentManager.findFragmentById(R.id.mainFragmentNavHost)!!.childFragmentManager.primaryNavigationFragment!!

    /** Signs in, puts two Margherita in the cart and buys them: the order form shows their total less the discount. */
    /** The orders the server holds before the checkout. */
    private var ordersBefore = emptyList<Any>()

    private fun openCheckout() {
        signIn("Bottega Centro")
        ordersBefore = server.state.orders.toList()
        val detail = repository.getItemDetail("I1").blockingFirst().successOrNull()!!
        val sku = detail.skus.first()
        repository.upsertCartItemNotNullable(CartItem.from(
            detail.itemType, 0, detail.categoryId, detail.itemId, sku.id, detail.itemDescription, sku.description, detail.soldByWeight,
            null, detail.taxId, detail.departmentId, sku.stockLevel, false, false, sku.baseSkuPrice, sku.componentSkuPrice,
            BigDecimal(2), emptyList(), emptyList(), emptyList(), 1
        )).blockingFirst()
        FiNavigator.goTo(Screen.McScreen.CartScreen.Cart)
        waitUntil("the cart") { texts().contains("14.00 €") }
        click(R.id.buyButton)
        waitUntil("the order form") { mainFragment().currentDestination() == R.id.createOrderFragment && texts().containsAll(listOf("-1.40 €", "12.60 €")) }
    }

    private fun viewModel() = (screen() as CreateOrderFragment).getNavigationHostViewModel(R.id.createOrderNavigation, CreateOrderViewModel::class)

    /** Taps the choice `text` (the first one when null) of the picker titled `title`. */
    private fun choose(title: String, text: String?) {
        var row: View? = null
        waitUntil("the choice $text of $title") {
            val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.textView)?.text == title }
            val list = dialog?.findViewById<RecyclerView>(R.id.recyclerView)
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
        val time = viewModel().viewState.deliveryTime!!

        click(R.id.confirmButton)
        waitUntil("the check shown") { server.state.orders.size == ordersBefore.size + 1 && view<View>(R.id.relativeLayout)?.visibility == View.VISIBLE }
        // Robolectric doesn't play the check's vector animation: its end is sent as the drawable's callback would.
        (view<AnimatedCheckView>(R.id.animatedCheckView).animationCompleted() as Subject<Any>).onNext(Unit)
        waitUntil("the orders list") { mainFragment().currentDestination() == R.id.ordersFragment }
        val order = server.state.orders.single { it !in ordersBefore }
        assertEquals("PICK_UP", order.get("deliveryType").asString)
        assertEquals("CASH", order.get("paymentType").asString)
        assertEquals(time.toString("yyyy-MM-dd'T'HH:mm:ss"), order.get("deliveryTime").asString)
        assertEquals(BigDecimal("12.60"), order.getAsJsonArray("items").map { it.asJsonObject }.sumOf { it.get("quantity").asBigDecimal * it.get("price").asBigDecimal }.setScale(2))
        assertTrue(repository.getCartItems().blockingFirst().successOrNull()!!.isEmpty())
        waitUntil("the new order listed") { texts().contains("Order ${order.get("number").asLong}") }
    }

    @After
    fun noCard() = StripeStandIn.reset()

    /** An order paid by card goes on from the checkout to the card payment of its total, which pays it. */
    @Test
    fun checkoutByCard() {
        StripeStandIn.card = PaymentMethod("pm_visa", PaymentMethod.Card("visa", "4242"))
        StripeStandIn.paid = true
        openCheckout()
        val day = viewModel().viewState.settings.deliveryDayList.first()
        viewModel().updateViewState { it.copy(deliveryType = OrderDeliveryType.PICK_UP, paymentType = PaymentType.STRIPE, deliveryDay = day, deliveryTime = day.times.first()) }.blockingFirst()
        click(R.id.confirmButton)
        waitUntil("the card payment") { mainFragment().currentDestination() == R.id.stripeFragment && texts().containsAll(listOf("visa - 4242", "12.60 €")) }
        click(R.id.confirmButton)
        waitUntil("the order paid") { server.state.orders.single { it !in ordersBefore }.get("paid").asBoolean }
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
        // The camera's decoded frame, as the scanner view hands it on.
        val scanned = TableFragment::class.java.getDeclaredField("barcodeCallback").apply { isAccessible = true }.get(screen()) as BarcodeCallback
        scanned.barcodeResult(BarcodeResult(Result("https://tables.example/T9", null, null, BarcodeFormat.QR_CODE), null))
        waitUntil("the unknown table refused") { texts().contains("This code is not a table of the sales point") }
        scanned.barcodeResult(BarcodeResult(Result("https://tables.example/T7", null, null, BarcodeFormat.QR_CODE), null))
        waitUntil("the table") { texts().contains("Table 7") && !texts().contains("This code is not a table of the sales point") }
        click(R.id.confirmButton)
        waitUntil("the form with the table") { mainFragment().currentDestination() == R.id.createOrderFragment && view<TextView>(R.id.tableTextView).text.toString() == "Table 7" }
    }

    /** Shipping adds its fee below the free threshold; the form can't be sent without the address and the time. */
    @Test
    fun shippingFeeAndMissingChoices() {
        openCheckout()
        val viewModel = viewModel()
        viewModel.updateViewState { it.copy(deliveryType = OrderDeliveryType.SHIPPING, paymentType = PaymentType.CASH) }.blockingFirst()
        waitUntil("the shipping fee") { texts().containsAll(listOf("2.50 €", "15.10 €")) }

        click(R.id.confirmButton)
        waitUntil("the missing choices") { texts().containsAll(listOf("Choose the address on the map", "Choose the day", "Choose the time")) }
        assertFalse(viewModel.viewState.creatingOrder)
        assertFalse(texts().contains("Choose how to pay"))
        assertEquals(ordersBefore.size, server.state.orders.size)
    }

    /** A line no longer in stock when ordering: the server refuses it and the user is sent back to the cart. */
    @Test
    fun refusedLineGoesBackToTheCart() {
        openCheckout()
        val viewModel = viewModel()
        val day = viewModel.viewState.settings.deliveryDayList.first()
        viewModel.updateViewState { it.copy(deliveryType = OrderDeliveryType.PICK_UP, paymentType = PaymentType.CASH, deliveryDay = day, deliveryTime = day.times.first()) }.blockingFirst()
        server.state.seed.getAsJsonArray("stock").add(JsonObject().apply {
            addProperty("idSku", "S1"); addProperty("idSalesPoint", 101); addProperty("stockLevel", 1); addProperty("outgoingQuantity", 0)
        })
        click(R.id.confirmButton)
        waitUntil("the refusal") { texts().contains("Some products are no longer sold as they were: check your cart.") }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the cart") { mainFragment().currentDestination() == R.id.cartFragment }
        assertEquals(ordersBefore.size, server.state.orders.size)
    }

    /** The profile's address is chosen on the map, located by the geocoder and saved. */
    @Test
    @Config(shadows = [FlorenceGeocoder::class])
    fun profileAddressOnTheMap() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        signIn("Bottega Centro")
        click(R.id.otherFragment)
        waitUntil("the other menu") { texts().contains("My profile") }
        clickInRow(R.id.recyclerView, "My profile")
        waitUntil("the profile") { mainFragment().currentDestination() == R.id.profileFragment && texts().contains("anna@example.com") }
        assertNull(server.state.customers.single().city)

        click(R.id.profileAddressTextView)
        var dialog: McAddressDialog? = null
        waitUntil("the address dialog") {
            dialog = screen().childFragmentManager.findFragmentByTag("AddressDialog") as McAddressDialog?
            dialog?.childFragmentManager?.findFragmentById(R.id.mapFrameLayout)?.view != null
        }
        val map = (dialog!!.childFragmentManager.findFragmentById(R.id.mapFrameLayout) as SupportMapFragment).map
        waitUntil("the map") { dialog!!.requireView().findViewById<View>(R.id.centerMapButton).visibility == View.VISIBLE }
        map.click(LatLng(43.7731, 11.2560))
        waitUntil("the address found") { texts().contains("Via Roma 1, 50123 Firenze FI, Italia") }
        assertNotNull(map.markers.single().position)

        dialog!!.requireView().findViewById<View>(R.id.confirmButton).performClick()
        waitUntil("the address saved") { server.state.customers.single().city == "Firenze" && mainFragment().currentDestination() == R.id.profileFragment }
        waitUntil("the profile's address") { texts().any { it.contains("Firenze") } }
    }
}
