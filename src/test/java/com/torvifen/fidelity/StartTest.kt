/*
 * Starts the app through AppTest's start(), waits until the welcome screen is shown, and checks
 * that its texts match the expected list exactly and in order, and what back presses do there.
 */
package com.torvifen.fidelity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class StartTest : AppTest() {
    @Test
    fun withoutASessionTheAppStartsOnTheWelcomeScreen() {
        start()
        waitForDestination(R.id.welcomeFragment)
        assertEquals(listOf("Log in", "Sign up", "Continue with Facebook", "Try without an account"), texts())
    }

    @Test
    fun onTheFirstScreenASecondBackLeaves() {
        start()
        waitForDestination(R.id.welcomeFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast())
        // The first back press only shows the toast, so the activity must still be running; only
        // the second press finishes it.
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
