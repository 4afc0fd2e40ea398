package com.torvifen.fidelity

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTest() {
    @Test
    fun severalEmailsOpenTheContactDialog() {
        signIn("Bottega Centro")
        click(R.id.mailImageView)
        waitUntil("the emails") { texts().contains("Bottega Stazione") }
    }

    @Test
    fun aSinglePhoneNumberIsDialledAtOnce() {
        server.state.salesPoints().drop(1).forEach { it.remove("phone") }
        handle(Intent.ACTION_DIAL, "tel")
        signIn("Bottega Centro")
        click(R.id.phoneImageView)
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
        list.performItemClick(list.getChildAt(1), 1, list.adapter.getItemId(1))
        waitUntil("the choice") { view<TextView>(R.id.salesPointHomeName).text == "Bottega Stazione" }
    }
}
