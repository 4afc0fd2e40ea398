/*
 * Covers the loyalty screens reached from the bottom bar and the "other" menu on a 400 by 900 dp
 * screen: gallery, an empty gallery refilled by a pull, My ID's QR code, prepaid credit, points
 * programs, content pages, sales points and news with a way back, and logging out. Some tests
 * change the server's seed JSON while the app runs, then pull to refresh to see the change. Unlike
 * ItemDetailTest's helper, this clickText searches only the activity window and does not wait, so
 * callers wait for the text first.
 */
package com.torvifen.fidelity

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The loyalty screens reached through the bottom navigation and the "other" menu. */
@Config(qualifiers = "w400dp-h900dp")
class OtherMenuTest : AppTest() {
    init { server.state.configuration.mobileCommerce = false } // the loyalty-only bar
    /** Opens the "other" menu's entry `title`. */
    private fun openOther(title: String) {
        signIn("Bottega Centro")
        click(R.id.otherFragment)
        waitUntil("the other menu") { texts().contains(title) }
        clickText(title)
    }

    /** Clicks the row (or view) that shows `text`. */
    private fun clickText(text: String) {
        // first throws at once if the text is not shown.
        var view: View = textViews(activity.window.decorView).first { it.isShown && it.text.toString() == text }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theGalleryShowsThePicturesWithTheirCaptions() {
        signIn("Bottega Centro")
        click(R.id.bottomGalleryFragment)
        waitUntil("the gallery") { texts().contains("Il locale") }
        assertEquals(2, view<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(View.GONE, view<View>(R.id.emptyLinearLayout).visibility)
    }

    @Test
    fun anEmptyGalleryShowsItsEmptyViewUntilAPullBringsPictures() {
        // Empties the seed's gallery array in place and keeps a deep copy, so the server has no
        // pictures until they are put back.
        val gallery = server.state.seed.getAsJsonArray("gallery")
        val pictures = gallery.deepCopy()
        while (gallery.size() > 0) gallery.remove(0)
        openOther("Gallery")
        waitUntil("the empty view") { texts().contains("No pictures yet") }
        // The pictures return only after the empty view has shown, so they can appear only through
        // the pull's refetch.
        gallery.addAll(pictures)
        pull(R.id.refreshSpinner)
        waitUntil("the pictures") { texts().contains("Il locale") && !texts().contains("No pictures yet") }
    }

    @Test
    fun myIdShowsTheCustomersQrCode() {
        openOther("My ID")
        waitUntil("the QR code") { view<ImageView>(R.id.qrCodeImageView).visibility == View.VISIBLE }
        assertEquals("anna@example.com", view<TextView>(R.id.usernameTextView).text.toString())
        val bitmap: Bitmap = (view<ImageView>(R.id.qrCodeImageView).drawable as BitmapDrawable).bitmap
        // Reads the pixels row by row, with the width as stride, into the luminance source that
        // ZXing decodes.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // The decoded text is JSON holding the device and customer ids expected for this account.
        assertEquals("""{"idAppCustomerDevice":1,"customerId":"C1"}""", text)
    }

    @Test
    fun creditShowsTheAccountsThenAnAccountsTransactions() {
        openOther("Credit")
        waitUntil("the prepaid accounts") { texts().containsAll(listOf("Bottega Centro", "25.00 €", "Payment", "-5.00 €")) }
        clickInRow(R.id.recyclerView, "Bottega Centro", R.id.transactionButton)
        waitUntil("the transactions") { texts().containsAll(listOf("Via Roma 12, 50123 Firenze", "Charge", "30.00 €", "Payment")) }
        // Changes the first prepaid account's amount in the seed, so only a refresh can show 40.00
        // €.
        server.state.seed.getAsJsonArray("prepaidAccounts")[0].asJsonObject.addProperty("amount", 40.0)
        pull(R.id.refreshSpinner)
        // Also waits for the spinner to stop, so the refresh has finished.
        waitUntil("the reloaded balance") { texts().contains("40.00 €") && !view<SwipeRefreshLayout>(R.id.refreshSpinner).isRefreshing }
    }

    @Test
    fun aPointsProgramShowsItsPrizesAndTransactions() {
        openOther("Points programs")
        waitUntil("the points programs") { texts().containsAll(listOf("Raccolta punti 2026", "120 points")) }
        clickText("Raccolta punti 2026")
        waitUntil("the prizes") { texts().containsAll(listOf("Pizza omaggio", "180 points")) }
        // Index 1 is the second tab, where the transactions are expected.
        view<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitUntil("the transactions") { texts().contains("Acquisto") }
    }

    @Test
    fun aContentSectionOpensItsPages() {
        openOther("Chi siamo")
        waitUntil("the content pages") { texts().contains("La nostra storia") }
        clickText("La nostra storia")
        // The page arrives as HTML data, so the shadow's last loadDataWithBaseURL is checked for
        // its body.
        waitUntil("the page") { shadowOf(view<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data?.contains("<p>Dal 1980.</p>") == true }
        assertTrue(texts().contains("La nostra storia"))
    }

    @Test
    fun theOtherMenuOpensSalesPointsAndNewsWithAWayBack() {
        openOther("Sales points")
        waitUntil("the sales points") { texts().contains("Bottega Stazione") }
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil("the other menu") { texts().contains("News") }
        clickText("News")
        waitUntil("the news") { texts().contains("Nuovo forno") }
    }

    @Test
    fun theLastEntryLogsOut() {
        openOther("Log out")
        waitForDestination(R.id.welcomeFragment)
        // Destroys the activity and starts a new one; the welcome screen showing again means the
        // log-out outlived the activity.
        controller.pause().stop().destroy()
        start()
        waitForDestination(R.id.welcomeFragment)
    }
}
