/*
 * Drives the welcome, login, sign-up, password recovery and server-failure flows through the
 * screens. Each outcome is checked both on screen and in the server's recorded customers, tokens
 * and password resets. Most tests end by choosing a sales point, which is where a successful
 * sign-in leads. The Facebook login runs through LoginManager's test token. Server outages are
 * made by stopping the server and restarting it on the configured URL's port.
 */
package com.torvifen.fidelity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.facebook.login.LoginManager
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInTest : AppTest() {
    @Test
    fun aCustomerLogsInChoosesASalesPointAndReachesHome() {
        welcome()
        login("anna@example.com", "secret1")
        chooseSalesPoint("Bottega Stazione")
        // Choosing Bottega Stazione stores 102 as the customer's sales point to buy from.
        assertEquals(102L, server.state.customers.single { it.email == "anna@example.com" }.buyFromSalesPointId)
    }

    @Test
    fun aNewCustomerSignsUp() {
        welcome()
        click(R.id.signUpButton)
        waitForDestination(R.id.signUpFragment)
        type(R.id.emailEditText, "marco@example.com")
        type(R.id.passwordEditText, "tortellini")
        click(R.id.signUpButton)
        chooseSalesPoint("Bottega Centro")
        // The password the server holds is exactly the one typed.
        assertEquals("tortellini", server.state.customers.single { it.email == "marco@example.com" }.password)
    }

    @Test
    fun aSecondSignUpWithTheSameEmailIsRefused() {
        welcome()
        click(R.id.signUpButton)
        waitForDestination(R.id.signUpFragment)
        type(R.id.emailEditText, "anna@example.com")
        type(R.id.passwordEditText, "another1")
        click(R.id.signUpButton)
        waitUntil("the refusal") { view<TextInputLayout>(R.id.emailInputLayout).error == "An account with this email already exists" }
        // The refused sign-up adds no second customer with that email.
        assertEquals(1, server.state.customers.count { it.email == "anna@example.com" })
    }

    @Test
    fun aForgottenPasswordIsReset() {
        welcome()
        click(R.id.loginButton)
        waitForDestination(R.id.loginFragment)
        click(R.id.forgotPasswordTextView)
        waitForDestination(R.id.recoveryFragment)
        type(R.id.emailEditText, "anna@example.com")
        click(R.id.recoveryButton)
        waitUntil("the confirmation") { texts().contains("We sent you a link to choose a new password.") }
        // The server records each reset it is asked for, and here the email appears exactly once.
        assertEquals(listOf("anna@example.com"), server.state.passwordResets)
        clickText("OK")
        waitForDestination(R.id.loginFragment)
    }

    @Test
    fun anUnknownEmailCannotBeReset() {
        welcome()
        click(R.id.loginButton)
        waitForDestination(R.id.loginFragment)
        click(R.id.forgotPasswordTextView)
        waitForDestination(R.id.recoveryFragment)
        type(R.id.emailEditText, "nobody@example.com")
        click(R.id.recoveryButton)
        waitUntil("the error") { texts().contains("No account with this email") }
        assertTrue(server.state.passwordResets.isEmpty())
    }

    @Test
    fun theAppCanBeTriedWithoutAnAccount() {
        welcome()
        click(R.id.tryButton)
        chooseSalesPoint("Bottega Centro")
        // A customer with no email is the account made for trying the app.
        assertTrue(server.state.customers.any { it.email == null })
    }

    @Test
    fun facebookLoginSignsInWithItsToken() {
        welcome()
        // Set before the tap and cleared in finally, so a failing step does not leave the token
        // for other tests.
        LoginManager.testAccessToken = "facebook-token"
        try {
            click(R.id.facebookButton)
            chooseSalesPoint("Bottega Centro")
        } finally {
            LoginManager.testAccessToken = null
        }
        assertTrue(server.state.customers.any { it.facebookToken == "facebook-token" })
    }

    @Test
    fun aCanceledFacebookLoginStaysOnWelcome() {
        welcome()
        // No test token is set here, so the login does not complete and no token reaches the
        // server.
        click(R.id.facebookButton)
        idle()
        assertEquals(R.id.welcomeFragment, activity.currentDestination())
        assertTrue(server.state.tokens.isEmpty())
    }

    /** Autocomplete's trailing space: the address is taken without it, and the login button is on. */
    @Test
    fun anEmailWithATrailingSpaceLogsIn() {
        welcome()
        // The trailing space is part of the typed email.
        login("anna@example.com ", "secret1")
        chooseSalesPoint("Bottega Centro")
    }

    @Test
    fun aWrongPasswordIsTold() {
        welcome()
        login("anna@example.com", "wrong-one")
        waitUntil("the refusal") { texts().contains("Wrong email or password") }
        assertEquals(R.id.loginFragment, activity.currentDestination())
    }

    /** The login button stays off, and the keyboard's Done shows the email's error instead of sending. */
    @Test
    fun anInvalidEmailIsNotSent() {
        welcome()
        login("anna.example.com", "secret1")
        assertFalse(view<View>(R.id.loginButton).isEnabled)
        view<TextView>(R.id.passwordEditText).onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
        assertEquals("Enter a valid email address", view<TextInputLayout>(R.id.emailInputLayout).error)
        assertTrue(server.state.tokens.isEmpty())
    }

    @Test
    fun anUnreachableServerOffersToRetry() {
        // Stopped before the app starts, so its first call already fails.
        server.stop()
        start()
        waitUntil("the retry dialog") { texts().contains("The server could not be reached. Try again later.") }
        // Restarts on the port of the configured URL. The returned URL must equal the configured
        // one, so the app reaches the server unchanged.
        val restarted = server.start(java.net.URI(System.getProperty("mc.serverUrl")).port)
        assertEquals(System.getProperty("mc.serverUrl"), restarted)
        clickText("Retry")
        waitForDestination(R.id.welcomeFragment)
    }

    /** A try the unreachable server failed can be tapped again once the server is back. */
    @Test
    fun aFailedTryCanBeTappedAgain() {
        welcome()
        // Taken before the stop, so the server can restart on the same port.
        val port = java.net.URI(System.getProperty("mc.serverUrl")).port
        server.stop()
        click(R.id.tryButton)
        waitUntil("the connection error") { texts().contains("The server could not be reached. Try again later.") }
        clickText("OK")
        server.start(port)
        // A real-time pause outside the Robolectric looper, giving the restarted server time
        // before the next tap.
        Thread.sleep(500)
        click(R.id.tryButton)
        chooseSalesPoint("Bottega Centro")
    }

    @Test
    fun aSessionTheServerForgotLeadsBackToWelcome() {
        start()
        waitForDestination(R.id.welcomeFragment)
        click(R.id.tryButton)
        waitForDestination(R.id.authSalesPointsFragment)
        // Clearing the tokens makes the server forget the session the app holds. The activity is
        // then torn down and started again with that session.
        server.state.tokens.clear()
        controller.pause().stop().destroy()
        start()
        waitUntil("the session error") { texts().contains("Retry") }
        clickText("Retry")
        waitForDestination(R.id.welcomeFragment)
    }

    /**
     * Taps the positive button of a showing AlertDialog whose text matches, ignoring case. first
     * throws if no button matches, and idle runs what the tap posted.
     */
    private fun clickText(text: String) {
        val button = org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { dialog ->
            listOf(android.content.DialogInterface.BUTTON_POSITIVE).mapNotNull { (dialog as? androidx.appcompat.app.AlertDialog)?.getButton(it) }
        }.first { (it as TextView).text.toString().equals(text, ignoreCase = true) }
        button.performClick()
        idle()
    }
}
