/*
 * Wraps the NavController of the mainActivityNavHost in MainActivity and looks it up again on
 * every call through a weak reference. Once the activity is collected, each method does nothing or
 * returns null.
 */
package com.torvifen.fidelity.navigator

import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.findNavController

import com.torvifen.fidelity.R
import com.torvifen.fidelity.ui.main.MainActivity

import java.lang.ref.WeakReference

class MainNavigator(mainActivity: MainActivity) {
    private val activityRef = WeakReference(mainActivity)
    
    fun currentDestination(): Int? { return getNavController()?.currentDestination?.id }
    
    fun navigate(directions: NavDirections) { getNavController()?.navigate(directions) }
    
    fun navigate(destination: Int) { getNavController()?.navigate(destination) }
    
    /**
     * Null means the activity is gone, while false comes from NavController when nothing was
     * popped.
     */
    fun popBackStack(): Boolean? { return getNavController()?.popBackStack() }

    fun popBackStack(@IdRes destinationId: Int, inclusive: Boolean): Boolean? { return getNavController()?.popBackStack(destinationId, inclusive) }
    
    private fun getNavController(): NavController? { return activityRef.get()?.findNavController(R.id.mainActivityNavHost) }
}
