/*
 * Toggles the sales points' notification switches in the loyalty-only configuration and reads the
 * server's subscriptions after each change. Turning a second sales point on leaves it alone
 * subscribed. The switches show the saved state after leaving the screen and coming back. Turning
 * the last one off leaves no subscription, while the customer's buyFromSalesPointId stays 101.
 */
package com.torvifen.fidelity

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** A sales point's notifications, turned on and off from its row of the sales points. */
class NotificationTest : AppTest() {
    init { server.state.configuration.mobileCommerce = false } // the loyalty-only bar
    private fun openSalesPoints() {
        click(R.id.bottomSalesPointsFragment)
        waitUntil("the sales points") { texts().containsAll(listOf("Bottega Stazione", "Save")) }
    }

    /**
     * All subscribed sales-point ids across the server's subscription entries, flattened into one
     * list.
     */
    private fun subscriptions() = server.state.subscriptions.values.flatten()

    /**
     * Reads the switch of the laid-out row whose name matches; first throws if no such row is a
     * child.
     */
    private fun notifying(name: String): Boolean {
        val list = view<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map(list::getChildAt)
            .first { row -> row.findViewById<android.widget.TextView>(R.id.nameTextView).text == name }
            .findViewById<SwitchCompat>(R.id.notificationSwitch).isChecked
    }

    /** Turned on, a sales point alone notifies (the server keeps it); turned off, none does. */
    @Test
    fun aSalesPointsNotificationsAreSavedAndShownAgain() {
        signIn("Bottega Centro")
        openSalesPoints()
        clickInRow(R.id.recyclerView, "Bottega Centro", R.id.notificationSwitch)
        waitUntil("Centro's subscription") { subscriptions() == listOf(1L) }
        clickInRow(R.id.recyclerView, "Bottega Stazione", R.id.notificationSwitch)
        // Switching Stazione on leaves only id 2, so Centro's subscription is gone.
        waitUntil("Stazione's subscription alone") { subscriptions() == listOf(2L) }

        click(R.id.homeFragment)
        waitUntil("home") { activity.findViewById<android.view.View>(R.id.salesPointButtonHome) != null }
        openSalesPoints()
        waitUntil("the switches as saved") { notifying("Bottega Stazione") }
        assertFalse(notifying("Bottega Centro"))

        clickInRow(R.id.recyclerView, "Bottega Stazione", R.id.notificationSwitch)
        waitUntil("no subscription") { subscriptions().isEmpty() }
        assertEquals(101L, server.state.customers.single { it.email == "anna@example.com" }.buyFromSalesPointId)
    }
}
