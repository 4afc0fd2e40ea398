package com.torvifen.fidelity.ui.main

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.torvifen.fidelity.R
import com.torvifen.fidelity.ui.news.detail.BottomNewsDetailFragmentArgs
import com.torvifen.mc.navigator.InternalNavigator
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_main.*

/**
 * The main screen: the bottom navigation and the graph of the screens it reaches, which it
 * navigates for the navigator.
 */
class MainFragment : BaseFragment(R.layout.fragment_main), InternalNavigator {
    private val navController: NavController?
        get() = (childFragmentManager.findFragmentById(R.id.mainFragmentNavHost) as NavHostFragment?)?.navController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController?.let(bottomNavigationView::setupWithNavController)
    }

    override fun currentDestination(): Int? = navController?.currentDestination?.id

    override fun screenToDestination(screen: Screen): Int? = when (screen) {
        Screen.Back -> View.NO_ID
        Screen.FiScreen.HomeScreen.Home -> R.id.homeFragment
        Screen.FiScreen.SalesPointsScreen.SalesPoints -> R.id.bottomSalesPointsFragment
        is Screen.FiScreen.SalesPointsScreen.SalesPointDetail -> R.id.fiSalesPointDetailFragment
        Screen.FiScreen.NewsScreen.News -> R.id.newsFragment
        is Screen.FiScreen.NewsScreen.NewsDetail -> R.id.newsDetailFragment
        else -> null
    }

    private fun screenArguments(screen: Screen): Bundle? = when (screen) {
        is Screen.FiScreen.SalesPointsScreen.SalesPointDetail -> bundleOf("salesPointId" to screen.salesPointId)
        is Screen.FiScreen.NewsScreen.NewsDetail -> BottomNewsDetailFragmentArgs(screen.communicationId).toBundle()
        else -> null
    }

    override fun navigate(screen: Screen) {
        if (screen == Screen.Back) navController?.popBackStack() else screenToDestination(screen)?.let { navController?.navigate(it, screenArguments(screen)) }
    }
}
