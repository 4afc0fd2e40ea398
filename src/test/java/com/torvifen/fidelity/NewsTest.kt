/*
 * Tests the news tab in the loyalty-only configuration. It signs in through the welcome, login and
 * sales-point screens, pages the list, opens a discount's detail, and filters by sales point
 * through a dialog. It also checks the QR-code validity rule on NewsDetailViewState. Helpers find
 * the shown RecyclerView that has rows, the topmost showing dialog, and a filter row by its name.
 */
package com.torvifen.fidelity

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.fidelity.ui.main.MainFragment
import com.torvifen.fidelity.ui.news.detail.NewsDetailViewState
import com.torvifen.mc.model.mc.DiscountQrCode
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class NewsTest : AppTest() {
    init { server.state.configuration.mobileCommerce = false } // the loyalty-only bar
    private fun mainFragment() = activity.supportFragmentManager.findFragmentById(R.id.mainActivityNavHost)!!
        .childFragmentManager.primaryNavigationFragment as MainFragment

    /** Signs in, chooses a sales point, and opens the news from the bottom navigation. */
    private fun openNews() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        start()
        waitForDestination(R.id.welcomeFragment)
        click(R.id.loginButton)
        waitForDestination(R.id.loginFragment)
        type(R.id.emailEditText, "anna@example.com")
        type(R.id.passwordEditText, "secret1")
        click(R.id.loginButton)
        waitForDestination(R.id.authSalesPointsFragment)
        waitUntil("the sales points") { texts().contains("Bottega Centro") }
        clickInRow(R.id.recyclerView, "Bottega Centro", R.id.selectedRadioButton)
        click(R.id.buttonProceed)
        waitForDestination(R.id.mainFragment)
        click(R.id.newsFragment)
        waitUntil("the news") { mainFragment().currentDestination() == R.id.newsFragment && texts().contains("Sconto 10%") }
    }

    /** The list of the tab shown ("All" first): the one with rows. */
    private fun list(): RecyclerView = lists(activity.window.decorView).first { it.isShown && (it.adapter?.itemCount ?: 0) > 0 }

    /**
     * Depth-first collection of every RecyclerView under view, nested ones included.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The last shown dialog that is still showing, taken as the one on top.
     */
    private fun dialog() = ShadowDialog.getShownDialogs().last { it.isShowing }

    /**
     * Only rows currently laid out as children are searched, and first throws if the name is not
     * among them.
     */
    private fun clickFilterRow(name: String) {
        val rows = dialog().findViewById<RecyclerView>(R.id.recyclerView)
        (0 until rows.childCount).map(rows::getChildAt).first { it.findViewById<TextView>(R.id.nameTextView).text == name }
            .findViewById<View>(R.id.cardView).performClick()
        idle()
    }

    @Test
    fun theNewsListLoadsMoreOnScrollAndOpensADiscount() {
        openNews()
        // The first page holds 10 news; scrolling to index 9, the last row, loads the next page
        // and brings the total to 12.
        assertEquals(10, list().adapter!!.itemCount)
        list().scrollToPosition(9)
        waitUntil("the second page") { list().adapter!!.itemCount == 12 }

        // Scrolling back to the top lays out the Sconto 10% row again, so it can be found among
        // the children.
        list().scrollToPosition(0)
        idle()
        val row = (0 until list().childCount).map(list()::getChildAt).first { it.findViewById<TextView>(R.id.titleTextView).text == "Sconto 10%" }
        row.findViewById<View>(R.id.materialCardView).performClick()
        waitUntil("the detail") { mainFragment().currentDestination() == R.id.newsDetailFragment && texts().contains("Bottega Centro") }
        assertTrue(texts().contains("Sconto 10%"))
        assertTrue(view<TextView>(R.id.validityTextView).isShown)
    }

    @Test
    fun theFilterShowsTheNewsOfTheSalesPointsChosen() {
        openNews()
        click(R.id.filterImageButton)
        waitUntil("the filter") { texts().contains("Punto Fedelta Prato") }
        clickFilterRow("Bottega Centro")
        dialog().findViewById<View>(R.id.applyButton).performClick()
        waitUntil("the filtered news") { !texts().contains("Sconto 10%") && texts().contains("Offerta scaduta") }
        // Compared as sets, so the order of the rows does not matter.
        assertEquals(listOf("Offerta scaduta", "Nuovo forno").toSet(), (0 until list().childCount).map { (list().getChildAt(it).findViewById<TextView>(R.id.titleTextView)).text.toString() }.toSet())
        assertTrue(view<View>(R.id.filterSetView).isShown)
    }

    @Test
    fun aFilterWithoutSalesPointsIsRefusedAndClosingRestoresTheFilter() {
        openNews()
        click(R.id.filterImageButton)
        waitUntil("the filter") { texts().contains("Punto Fedelta Prato") }
        // All are selected: select-all deselects them all, and nothing can be applied.
        dialog().findViewById<View>(R.id.selectImageButton).performClick()
        idle()
        dialog().findViewById<View>(R.id.applyButton).performClick()
        // The refusal is a toast; the dialog stays open and the filter marker keeps showing.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.communications_cannot_apply_filter) }
        assertTrue(dialog().isShowing)
        assertTrue(view<View>(R.id.filterSetView).isShown)

        // Cancelling drops the empty selection: the marker hides and the unfiltered news, with
        // Sconto 10%, return.
        dialog().cancel()
        idle()
        assertFalse(view<View>(R.id.filterSetView).isShown)
        assertTrue(texts().contains("Sconto 10%"))
    }

    @Test
    fun theDiscountQrCodeIsShownOnlyInsideItsValidity() {
        fun state(from: DateTime?, to: DateTime?) = NewsDetailViewState("Sconto", "", null, from, to, DiscountQrCode(2, "SCONTO10"), emptyList())
        val now = DateTime.now()
        // Only the validity dates vary: the code is visible when now lies between from and to, and
        // a missing start date hides it.
        assertTrue(state(now.minusDays(1), now.plusDays(1)).qrCodeVisible())
        assertFalse(state(now.minusDays(2), now.minusDays(1)).qrCodeVisible())
        assertFalse(state(now.plusDays(1), now.plusDays(2)).qrCodeVisible())
        assertFalse(state(null, now.plusDays(1)).qrCodeVisible())
    }
}
