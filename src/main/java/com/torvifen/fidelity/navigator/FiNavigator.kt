/*
 * Routes screen requests across two navigation levels: the MainActivity navigator and the
 * navigator of the MainFragment it hosts. Lifecycle callbacks registered by init keep weak
 * references to both, so this singleton does not hold them alive, and they clear those references
 * on destroy or pause. goTo first asks the activity level where a screen lives. Screens outside
 * mainFragment open there, while those inside it go to the fragment level. When that level is not
 * ready, the screen waits in pendingScreen and is replayed on a later fragment resume.
 */
package com.torvifen.fidelity.navigator

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.torvifen.fidelity.R
import com.torvifen.fidelity.ui.main.MainActivity
import com.torvifen.fidelity.ui.main.MainFragment
import com.torvifen.mc.navigator.INavigator
import com.torvifen.mc.navigator.InternalNavigator
import com.torvifen.mc.navigator.Screen

import java.lang.ref.WeakReference

object FiNavigator : INavigator {
    private var activityRef: WeakReference<InternalNavigator>? = null
    /**
     * Non-null only between a MainFragment's creation or resume and its pause; while null, goTo
     * queues fragment-level screens instead of opening them.
     */
    private var fragmentRef: WeakReference<InternalNavigator>? = null
    // Screen to open once the main fragment's navigation is available
    private var pendingScreen: Screen? = null
    
    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            super.onFragmentCreated(fm, f, savedInstanceState)
            if (f is MainFragment) {
                fragmentRef = WeakReference(f)
            }
        }
    
        // Runs for every resumed fragment, not only MainFragment. The queued screen is replayed
        // only once the fragment navigator reports a destination, and goTo may queue it again.
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            if (f is MainFragment) {
                fragmentRef = WeakReference(f)
            }
    
            val fragmentNavigator = getFragmentNavigator()
            if (fragmentNavigator?.currentDestination() != null) pendingScreen?.let { screen ->
                pendingScreen = null
                goTo(screen)
            }
        }
        
        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            if (f is MainFragment) fragmentRef = null
        }
    }
    
    private val activityLifeCycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is MainActivity) {
                activityRef = WeakReference(activity)
                // Recursive registration also reports fragments nested inside other fragments, so
                // MainFragment is seen wherever it sits in the hierarchy.
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
            }
        }
    
        override fun onActivityDestroyed(activity: Activity) {
            if (activity is MainActivity) {
                activityRef = null
                activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
            }
        }
        
        override fun onActivityStarted(activity: Activity) { }
    
        override fun onActivityResumed(activity: Activity) { }
    
        override fun onActivityPaused(activity: Activity) { }
    
        override fun onActivityStopped(activity: Activity) { }
    
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }
    }
    
    /**
     * Must run before MainActivity is created; otherwise activityRef stays null and every goTo
     * throws.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(activityLifeCycleCallbacks)
    }
    
    override fun mainCurrentDestination(): Int? { return getActivityNavigator()?.currentDestination() }
    
    override fun navigateToFiCartAfterOrderCopy() { goTo(Screen.McScreen.CartScreen.Cart) }
    
    override fun navigateToPrepaidAccounts() { goTo(Screen.FiScreen.OtherScreen.Credit) }
    
    override fun navigateToSalesPoints() { goTo(Screen.FiScreen.AuthScreen.SalesPoints) }
    
    override fun navigateToNewsDetail(communicationId: Long) {
        goTo(Screen.FiScreen.NewsScreen.NewsDetail(communicationId))
    }
    
    override fun navigateToMpSecondary() { /* NO-OP */ }
    
    override fun navigateToMainScreen() { goTo(Screen.FiScreen.HomeScreen.Home) }
    
    /**
     * Example: with the activity at mainFragment and a screen mapping to another activity
     * destination D, the activity navigates to D. With the activity on D and a screen mapping to
     * mainFragment, the screen is queued, the activity navigates, and the fragment level opens it
     * after MainFragment resumes. Throws when no activity navigator or activity destination is
     * known.
     */
    override fun goTo(screen: Screen) {
        val activityNavigator = getActivityNavigator() ?: throw Throwable("Missing main activity current destination")
        val activityCurrentDestinationId = activityNavigator.currentDestination()
        
        activityCurrentDestinationId?.let {
            val activityNextDestinationId = getActivityNavigator()?.screenToDestination(screen) ?: throw Throwable("Missing main activity next destination")
            
            // A request for the activity destination already shown is ignored, except for
            // mainFragment, whose inner destination may still differ.
            if (activityNextDestinationId != R.id.mainFragment && activityCurrentDestinationId == activityNextDestinationId) return
            
            if (activityNextDestinationId != R.id.mainFragment && activityCurrentDestinationId != activityNextDestinationId) {
                getActivityNavigator()?.navigate(screen)
                return
            
            } else if (activityCurrentDestinationId == R.id.mainFragment) {
                // Reached only when the target is mainFragment. If MainFragment is paused or has
                // no destination yet, the screen is queued instead.
                val fragmentCurrentDestinationId = getFragmentNavigator()?.currentDestination() ?: run { pendingScreen = screen; return }
                if (fragmentCurrentDestinationId != getFragmentNavigator()?.screenToDestination(screen) ?: throw Throwable("Missing main fragment next destination")) getFragmentNavigator()?.navigate(screen)
                return
            
            } else {
                // The activity is elsewhere, so the screen is queued first and the resumed
                // MainFragment replays it at fragment level.
                pendingScreen = screen
                getActivityNavigator()?.navigate(screen)
                return
            }
            
        } ?: run {
            throw Throwable("Missing main activity current destination")
        }
    }
    
    private fun getActivityNavigator(): InternalNavigator? { return activityRef?.get() }
    
    private fun getFragmentNavigator(): InternalNavigator? { return fragmentRef?.get() }
}
