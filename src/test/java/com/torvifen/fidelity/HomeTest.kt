/*
 * Drives the home screen of a signed-in session against the test server's state. One test removes
 * the phone from every sales point but the first, then expects the phone icon to dial that one
 * number. The other picks the second row of the sales-point dialog and expects the bottom bar's
 * home item to take that sales point's name.
 */
package com.torvifen.fidelity

import android.content.Intent
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTest() {
    @Test
    fun aSinglePhoneNumberIsDialledAtOnce() {
        // drop(1) keeps the first sales point's phone, so a single number is left and the test
        // expects it to be dialled without a further choice.
        server.state.salesPoints().drop(1).forEach { it.remove("phone") }
        handle(Intent.ACTION_DIAL, "tel")
        signIn("Bottega Centro")
        // The icon shows before the account loads; once it has, the single number is dialled.
        waitUntil("the call") { click(R.id.phoneImageView); shadowOf(activity).peekNextStartedActivity() != null }
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertTrue(call.dataString!!.contains("111111"))
    }

    @Test
    fun theSalesPointButtonChoosesTheSalesPointShown() {
        signIn("Bottega Centro")
        click(R.id.salesPointButtonHome)
        waitUntil("the sales points") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Position 1 is the second row, which the test expects to be Bottega Stazione; its name
        // then titles the home item.
        list.performItemClick(list.getChildAt(1), 1, list.adapter.getItemId(1))
        val home = view<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(R.id.homeFragment)
        waitUntil("the choice") { home.title == "Bottega Stazione" }
    }
}
