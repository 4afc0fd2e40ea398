package com.torvifen.fidelity

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvifen.fidelity.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StandInServer

/** A test of the app as a user runs it: the stand-in server, then MainActivity started. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = StandInServer()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun startServer() {
        // Set before start() builds the activity, so every test points the app at its own fresh
        // server.
        System.setProperty("mc.serverUrl", server.start())
    }

    /** Ends the activity as leaving it would, so that what it showed (a snackbar the static SnackbarManager keeps) can't hold up the next test's. */
    @After
    fun stopServer() {
        // Only if the test started the activity and it's still alive; idle lets the destroy work
        // run before the server stops.
        if (::controller.isInitialized && !activity.isDestroyed) { controller.pause().stop().destroy(); idle() }
        server.stop()
        // Cleared so that a later test can't pick up this stopped server's address.
        System.clearProperty("mc.serverUrl")
    }

    fun start(): MainActivity {
        // setup runs create, start, resume and visible; idle then runs the work they posted.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    /** Runs the main thread's pending work until `done` holds, giving the server time to answer; `done` reads the server's state while no request changes it. */
    fun waitUntil(what: String, done: () -> Boolean) {
        // Real time, ten seconds: idling the looper alone doesn't wait for the server's answers.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            // Holding server.state's lock stops a request from changing it while done reads it.
            if (synchronized(server.state) { done() }) return
            // The failure lists the on-screen texts, to show where the app stopped.
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what; the screen shows ${texts()}")
            Thread.sleep(20)
        }
    }

    fun waitForDestination(id: Int) = waitUntil("destination ${activity.resources.getResourceEntryName(id)}") { activity.currentDestination() == id }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The texts shown on screen, dialogs included. */
    fun texts(): List<String> = (listOf(activity.window.decorView) + dialogViews()).flatMap { textsIn(it) }

    private fun dialogViews(): List<View> = org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    private fun textsIn(view: View): List<String> = when {
        // A hidden view gives nothing, and neither do its children.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsIn(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lets the screen's loads settle, then fails if an error dialog shows over it. */
    fun assertNoErrorDialog() {
        val end = System.currentTimeMillis() + 1_000
        // A full second of idling even when nothing is pending, so a late load can still show its
        // dialog.
        while (System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        val titles = listOf(R.string.error_http_dialog_title, R.string.error_io_dialog_title, R.string.error_no_network_dialog_title, R.string.error_unexpected_dialog_title).map(activity::getString)
        val shown = dialogViews().flatMap { textsIn(it) }
        if (shown.any { it in titles }) fail("An error dialog shows: $shown")
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Clicks the view `id`, or the row itself, in the row of the list `listId` that shows `text`, once the list shows it. */
    fun clickInRow(listId: Int, text: String, id: Int? = null) {
        var row: View? = null
        waitUntil("a row showing $text") {
            val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView?>(listId)
            // Each position is scrolled to so the list lays its row out; only laid-out children
            // can be searched.
            row = (0 until (list?.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                list!!.scrollToPosition(position)
                idle()
                (0 until list.childCount).map(list::getChildAt).firstOrNull { row -> textsIn(row).contains(text) }
            }
            row != null
        }
        (if (id == null) row!! else row!!.findViewById<View>(id)).performClick()
        idle()
    }

    /** From the bottom bar's Shop (the shop mode's), opens `product` of the category `category`. */
    fun openFromTheShop(category: String, product: String) {
        click(R.id.categoriesFragment)
        waitUntil("the categories") { texts().contains(category) }
        clickInRow(R.id.recyclerView, category)
        waitUntil("the products") { texts().contains(product) }
        clickInRow(R.id.recyclerView, product)
    }

    fun welcome() {
        // Granted before start, so no permission prompt stands in the way.
        grant(Manifest.permission.ACCESS_FINE_LOCATION)
        start()
        waitForDestination(R.id.welcomeFragment)
    }

    fun login(email: String, password: String) {
        click(R.id.loginButton)
        waitForDestination(R.id.loginFragment)
        type(R.id.emailEditText, email)
        type(R.id.passwordEditText, password)
        click(R.id.loginButton)
    }

    /** From the sales point choice: picks one, proceeds, and the main screen shows it. */
    fun chooseSalesPoint(name: String) {
        waitForDestination(R.id.authSalesPointsFragment)
        waitUntil("the sales points") { texts().contains(name) }
        clickInRow(R.id.recyclerView, name, R.id.selectedRadioButton)
        click(R.id.buttonProceed)
        waitForDestination(R.id.mainFragment)
        waitUntil("home to show $name") { texts().contains(name) }
    }

    /** Signs in as the seed's customer and chooses the sales point `name`, reaching home. */
    fun signIn(name: String) {
        welcome()
        login("anna@example.com", "secret1")
        chooseSalesPoint(name)
    }

    /** Lets an app on the device take the intents of `action` on `scheme` addresses. */
    fun handle(action: String, scheme: String) {
        // A made-up activity is enough for the package manager to resolve such intents.
        val handler = ComponentName("com.example.handler", "Handler")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(handler)
            addIntentFilterForActivity(handler, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
        }
    }

    fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    /** Opens the detail's quantity picker and picks `quantity`; gives the picker, as it was when picked. */
    fun pickQuantity(quantity: Int): android.widget.NumberPicker {
        click(R.id.quantityTextView)
        waitUntil("the quantity picker") { org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.numberPicker) != null } }
        val dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.numberPicker) != null }
        // Setting value doesn't notify the picker's change listener; the button's tap then takes
        // the value.
        val picker = dialog.findViewById<android.widget.NumberPicker>(R.id.numberPicker).apply { value = quantity }
        dialog.findViewById<View>(R.id.button).performClick()
        idle()
        return picker
    }

    /** Taps the button `which` of the latest dialog. */
    fun dialogButton(which: Int = android.content.DialogInterface.BUTTON_POSITIVE) {
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        idle()
    }

    /** Taps the view `id`; as on a device, a disabled one takes no tap. */
    fun click(id: Int) {
        view<View>(id).takeIf { it.isEnabled }?.performClick()
        idle()
    }

    /** Pulls the spinner `id` down, as a user asking for fresh data: the gesture shows the spinner and calls its listener. */
    fun pull(id: Int) {
        val spinner = view<SwipeRefreshLayout>(id).apply { isRefreshing = true }
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(spinner) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
    }

    fun type(id: Int, text: String) {
        // Set directly with no keys typed; the text watchers still see the change.
        view<TextView>(id).text = text
        idle()
    }
}
