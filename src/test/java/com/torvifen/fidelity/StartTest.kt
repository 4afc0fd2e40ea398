package com.torvifen.fidelity

import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun withoutASessionTheAppStartsOnTheWelcomeScreen() {
        start()
        waitForDestination(R.id.welcomeFragment)
        assertEquals(listOf("Log in", "Sign up", "Continue with Facebook", "Try without an account"), texts())
    }
}
