/*
 * Drives the sales point screens reached from the bottom bar. It covers choosing the sales point
 * to buy from, a detail's phone call, a refused choice and the location permission asked at login.
 * Each check of the choice reads the customer's buyFromSalesPointId from the server state. The
 * call is checked on the intent the activity started.
 */
package com.torvifen.fidelity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SalesPointsTest : AppTest() {
    /**
     * Runs for every test, since JUnit makes a new instance per test method, and before any test
     * signs in.
     */
    init { server.state.configuration.mobileCommerce = false } // the loyalty-only bar
    private fun openSalesPoints() {
        signIn("Bottega Centro")
        click(R.id.bottomSalesPointsFragment)
        waitUntil("the sales points") { texts().containsAll(listOf("Bottega Stazione", "Save")) }
    }

    @Test
    fun theSalesPointToBuyFromIsChangedFromTheBottomNavigation() {
        openSalesPoints()
        // The row's radio button picks the sales point. A tap on the row itself opens the detail
        // instead, as the next test does.
        clickInRow(R.id.recyclerView, "Bottega Stazione", R.id.selectedRadioButton)
        click(R.id.buttonProceed)
        waitUntil("home") { texts().contains("Bottega Stazione") && activity.findViewById<android.view.View>(R.id.salesPointButtonHome) != null }
        assertEquals(102L, server.state.customers.single { it.email == "anna@example.com" }.buyFromSalesPointId)
    }

    @Test
    fun aSalesPointsDetailShowsItsAddressAndCallsIt() {
        openSalesPoints()
        clickInRow(R.id.recyclerView, "Bottega Stazione")
        waitUntil("the detail") { texts().any { it.startsWith("Piazza Stazione 1") } }
        handle(Intent.ACTION_DIAL, "tel")
        click(R.id.phoneButton)
        // The intent the activity last started, as Robolectric records it.
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertTrue(call.dataString!!.contains("222222"))
    }

    @Test
    fun aSalesPointWithoutTheShopCannotBeBoughtFrom() {
        openSalesPoints()
        clickInRow(R.id.recyclerView, "Punto Fedelta Prato", R.id.selectedRadioButton)
        click(R.id.buttonProceed)
        waitUntil("the refusal") { texts().contains("Select the sales point you buy from") }
        // Still 101, the sales point from sign-in, since the refused choice is not saved.
        assertEquals(101L, server.state.customers.single { it.email == "anna@example.com" }.buyFromSalesPointId)
    }

    @Test
    fun aRefusedLocationIsExplainedAndAskedForAgain() {
        start()
        waitForDestination(R.id.welcomeFragment)
        login("anna@example.com", "secret1")
        waitUntil("the location request") { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        // Tells the activity that a rationale should be shown, so the denied result below leads to
        // the explaining dialog.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitUntil("the rationale") { texts().containsAll(listOf("Permission needed", "The app works fully only with these permissions:\nACCESS_FINE_LOCATION")) }
        dialogButton()
        // A different request object after the dialog's button shows that the permission was asked
        // for again.
        assertNotSame(asked, shadowOf(activity).lastRequestedPermission)
    }
}
