package com.torvifen.fidelity.ui.main

import android.view.View
import com.torvifen.fidelity.R
import com.torvifen.fidelity.navigator.MainNavigator
import com.torvifen.mc.navigator.InternalNavigator
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseActivity

/**
 * The app's one activity: hosts the activity graph (sign-in screens and [MainFragment], which
 * holds the bottom navigation) and navigates it for the navigator.
 */
class MainActivity : BaseActivity(R.layout.activity_main), InternalNavigator {
    private val mainNavigator = MainNavigator(this)

    override fun currentDestination(): Int? = mainNavigator.currentDestination()

    /**
     * Back stays on mainFragment while it is shown, and gives NO_ID elsewhere. Any screen not
     * listed maps to mainFragment.
     */
    override fun screenToDestination(screen: Screen): Int? = when (screen) {
        // Back inside MainFragment is MainFragment's; elsewhere it leaves the current destination.
        Screen.Back -> if (currentDestination() == R.id.mainFragment) R.id.mainFragment else View.NO_ID
        Screen.McScreen.AuthScreen.Welcome -> R.id.welcomeFragment
        Screen.McScreen.AuthScreen.Login -> R.id.loginFragment
        Screen.McScreen.AuthScreen.SignUp -> R.id.signUpFragment
        Screen.FiScreen.AuthScreen.SalesPoints -> R.id.authSalesPointsFragment
        else -> R.id.mainFragment
    }

    /** Welcome, the choice of sales points and the main screen start a new back stack; login and sign-up go on top. */
    override fun navigate(screen: Screen) = when (screen) {
        // let { } turns popBackStack's Boolean into Unit, so every branch of the when returns what
        // navigate returns.
        Screen.Back -> mainNavigator.popBackStack().let { }
        Screen.McScreen.AuthScreen.Welcome -> mainNavigator.navigate(R.id.actionGlobalWelcome)
        Screen.McScreen.AuthScreen.Login -> mainNavigator.navigate(R.id.actionGlobalLogin)
        Screen.McScreen.AuthScreen.SignUp -> mainNavigator.navigate(R.id.actionGlobalSignUp)
        Screen.FiScreen.AuthScreen.SalesPoints -> mainNavigator.navigate(R.id.actionGlobalSalesPoints)
        else -> mainNavigator.navigate(R.id.actionGlobalMainFragment)
    }
}
