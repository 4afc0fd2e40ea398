package com.torvifen.fidelity.ui.salesPoints

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.fragment.app.Fragment
import com.torvifen.fidelity.R

/** The choice of sales points after signing in: no way back, and saving leads to the main screen. */
class AuthSalesPointsFragment : SalesPointsFragment() {
    override val navigationBackVisible = false

    override val isAuthNavigation = true

    /**
     * Passes no sales point id, unlike SalesPointDetailDirection in the other lists.
     */
    override fun getSalesPointsDetailDirection(salesPointId: Long): NavDirections = ActionOnlyNavDirections(R.id.actionSalesPointsToSalesPointDetail)

    /**
     * Saving here ends the sign-in choice and moves on to the main screen.
     */
    override fun onConfigurationSaved() = navigator.navigateToMainScreen()
}

/** The navigation host that holds this fragment. */
internal fun Fragment.navHostFragment() = requireParentFragment() as NavHostFragment
