package com.torvifen.fidelity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import com.torvifen.mc.common.android.view.AnimatedCheckView
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.stripe.android.StripeStandIn
import com.stripe.android.model.PaymentMethod
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.fidelity.ui.main.MainFragment
import com.torvifen.mc.model.mc.McExternalOrdersPaymentType
import com.torvifen.mc.model.mc.McOrder
import com.torvifen.mc.model.mc.McOrderStatus
import com.torvifen.mc.navigator.Screen
import java.math.BigDecimal
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Paying orders from their details (card through the Stripe stand-in, TsPay's page), retrying a payment not recorded, copying an order into the cart. */
@Config(qualifiers = "w400dp-h900dp")
class PaymentTest : AppTest() {
    /**
     * StripeStandIn keeps its card and its outcome outside the test instance. Resetting it before
     * each test stops a card or a paid flag set by one test from reaching the next.
     */
    @Before
    fun noCard() = StripeStandIn.reset()

    /**
     * This is the destination of the MainFragment nested in the activity's nav host. The cast
     * fails if another fragment is the primary one.
     */
    private fun destination() = (activity.supportFragmentManager.findFragmentById(R.id.mainActivityNavHost)!!
        .childFragmentManager.primaryNavigationFragment as MainFragment).currentDestination()

    /**
     * single fails when no order, or more than one, has the id, so an order that is missing or
     * duplicated on the server fails the test.
     */
    private fun order(id: String) = server.state.orders.single { it.get("id").asString == id }

    private fun openOrder(number: String) {
        FiNavigator.goTo(Screen.McScreen.OrdersScreen.Orders)
        waitUntil("the orders") { texts().contains(number) }
        clickInRow(R.id.recyclerView, number)
        waitUntil("the order") { destination() == R.id.orderDetailsFragment && texts().contains(number) }
    }

    private fun waitForOrders() = waitUntil("the orders") { destination() == R.id.ordersFragment }

    /** Opens the card payment of order 1002 with the card the stand-in gives. */
    private fun payByCard() {
        // The label "visa - 4242" that payByCard waits for is this card's brand and last four
        // digits.
        StripeStandIn.card = PaymentMethod("pm_visa", PaymentMethod.Card("visa", "4242"))
        signIn("Bottega Centro")
        openOrder("Order 1002")
        click(R.id.od_pay)
        // 12.00 € is the amount of order 1002.
        waitUntil("the card") { destination() == R.id.stripeFragment && texts().containsAll(listOf("visa - 4242", "12.00 €")) }
    }

    @Test
    fun orderPaidByCard() {
        StripeStandIn.paid = true
        payByCard()
        click(R.id.confirmButton)
        waitUntil("the order paid") { order("O2").get("paid").asBoolean }
        // The check animation, which no frame drives here, is played to its end; then the orders show again.
        waitUntil("the check") { view<AnimatedCheckView>(R.id.animatedCheckView).findViewById<ImageView>(R.id.imageView).drawable != null }
        // The bitmap's size is irrelevant; it only gives draw a canvas.
        view<AnimatedCheckView>(R.id.animatedCheckView).findViewById<ImageView>(R.id.imageView).drawable.draw(Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        // This moves the main looper's clock 3 seconds ahead so that timed work posted after the
        // check can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitForOrders()
    }

    /** By default the stand-in declines the card: the order stays unpaid and nothing is left to retry. */
    @Test
    fun declinedCardLeavesOrderUnpaid() {
        payByCard()
        click(R.id.confirmButton)
        waitUntil("the failure") { texts().contains("The payment was not recorded. The order stays unpaid, or waits in its details to be sent again.") }
        assertFalse(order("O2").get("paid").asBoolean)
        dialogButton(AlertDialog.BUTTON_POSITIVE)
        openOrder("Order 1002")
        assertTrue(view<Button>(R.id.od_pay).isShown)
        assertFalse(view<Button>(R.id.od_retry).isShown)
    }

    /** A card payment the server could not record waits on the device; retried, the order is paid, and it can't be paid twice meanwhile. */
    @Test
    fun pendingPaymentRetried() {
        StripeStandIn.paid = true
        payByCard()
        // The port is read before stopping so the server can come back at the address the app was
        // given.
        val port = URL(System.getProperty("mc.serverUrl")).port
        server.stop()
        click(R.id.confirmButton)
        waitUntil("the failure") { texts().any { it.startsWith("The payment was not recorded") } }
        // The server is back before the dialog closes, so the retry below reaches it.
        server.start(port)
        dialogButton(AlertDialog.BUTTON_POSITIVE)
        openOrder("Order 1002")
        assertTrue(texts().contains("The payment is not recorded yet"))
        // While a payment is pending, Pay is hidden, so the order can't be paid a second time.
        assertFalse(view<Button>(R.id.od_pay).isShown)
        click(R.id.od_retry)
        waitUntil("the order paid") { order("O2").get("paid").asBoolean && texts().contains("Paid") }
        assertFalse(view<Button>(R.id.od_retry).isShown)
    }

    /** TsPay's page (fetched as the web view would, its link followed) declines by default: the order stays unpaid. */
    @Test
    fun tsPayPageDeclined() {
        signIn("Bottega Centro")
        openOrder("Order 1003")
        click(R.id.od_pay)
        waitUntil("the TsPay page") { destination() == R.id.tsPayFragment }
        val webView = view<WebView>(R.id.tsPayWebView)
        // The page is read over HTTP from the URL the web view last loaded, and its first href is
        // taken as the link.
        val page = URL(shadowOf(webView).lastLoadedUrl).readText()
        val link = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        // true means the web view client handled the link itself instead of letting the web view
        // load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        waitUntil("the failure") { texts().contains("The payment did not go through. The order stays unpaid.") }
        assertFalse(order("O3").get("paid").asBoolean)
        dialogButton(AlertDialog.BUTTON_POSITIVE)
        waitForOrders()
    }

    @Test
    fun orderCopiedIntoCart() {
        signIn("Bottega Centro")
        openOrder("Order 1001")
        click(R.id.od_copy)
        dialogButton(AlertDialog.BUTTON_POSITIVE)
        waitUntil("the cart") { destination() == R.id.cartFragment && texts().containsAll(listOf("Margherita", "50 cl")) }
    }

    /** An order paid online can be paid while unpaid, not rejected and with no payment pending; a pending payment is retried until the order is paid. */
    @Test
    fun paymentActionsOfAnOrder() {
        // Only status, paid and pending vary. Everything else is one fixed order paid through
        // Stripe with a total of 10.
        fun order(status: McOrderStatus, paid: Boolean, pending: Boolean) =
            McOrder("O", 1, null, status, null, null, null, BigDecimal.TEN, "STRIPE", McExternalOrdersPaymentType.STRIPE, paid, null, null, pending)
        assertEquals(listOf(true, false), order(McOrderStatus.ACCEPTED, false, false).run { listOf(payButtonVisible, retryButtonVisible) })
        assertEquals(listOf(false, false), order(McOrderStatus.REJECTED, false, false).run { listOf(payButtonVisible, retryButtonVisible) })
        // A pending payment on an unpaid order shows Retry and never Pay.
        assertEquals(listOf(false, true), order(McOrderStatus.NEW, false, true).run { listOf(payButtonVisible, retryButtonVisible) })
        // Once the order is paid, the pending flag no longer shows Retry.
        assertEquals(listOf(false, false), order(McOrderStatus.NEW, true, true).run { listOf(payButtonVisible, retryButtonVisible) })
    }
}
