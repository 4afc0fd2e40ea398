/*
 * Checks FiNavigator against two navigation graphs: the activity's graph and the one inside
 * MainFragment. Login is reached and left with back. Home is reached inside MainFragment, and a
 * second goTo to Home is checked to leave the inner back stack unchanged.
 */
package com.torvifen.fidelity

import androidx.navigation.fragment.NavHostFragment
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.fidelity.ui.main.MainFragment
import com.torvifen.mc.navigator.Screen
import org.junit.Assert.assertEquals
import org.junit.Test

class NavigatorTest : AppTest() {
    private fun mainFragment() = activity.supportFragmentManager.findFragmentById(R.id.mainActivityNavHost)!!
        .childFragmentManager.primaryNavigationFragment as MainFragment

    @Test
    fun theNavigatorRoutesBothGraphsAndKeepsAScreenForMainFragment() {
        start()
        waitForDestination(R.id.welcomeFragment)

        FiNavigator.goTo(Screen.McScreen.AuthScreen.Login)
        waitForDestination(R.id.loginFragment)
        FiNavigator.back()
        waitForDestination(R.id.welcomeFragment)

        // Home lives inside MainFragment: the activity moves there first, and Home is opened
        // once MainFragment has resumed.
        FiNavigator.goTo(Screen.FiScreen.HomeScreen.Home)
        waitForDestination(R.id.mainFragment)
        waitUntil("home inside the main fragment") { mainFragment().currentDestination() == R.id.homeFragment }
        // Entry count of MainFragment's inner NavHostFragment back stack, compared after the
        // repeated goTo to show Home was not pushed again.
        val backStack = (mainFragment().childFragmentManager.findFragmentById(R.id.mainFragmentNavHost) as NavHostFragment).childFragmentManager.backStackEntryCount
        FiNavigator.goTo(Screen.FiScreen.HomeScreen.Home)
        idle()
        assertEquals(backStack, (mainFragment().childFragmentManager.findFragmentById(R.id.mainFragmentNavHost) as NavHostFragment).childFragmentManager.backStackEntryCount)
    }
}
