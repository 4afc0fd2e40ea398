package com.torvifen.fidelity.ui.salesPoints

import android.os.Bundle
import androidx.navigation.NavDirections
import com.torvifen.fidelity.R

/** The sales points in the bottom navigation: saving returns to the home screen. */
class BottomSalesPointsFragment : SalesPointsFragment() {
    override val navigationBackVisible = false

    override val isAuthNavigation = false

    /**
     * The detail receives the sales point id under "salesPointId".
     */
    override fun getSalesPointsDetailDirection(salesPointId: Long): NavDirections = SalesPointDetailDirection(salesPointId)

    override fun onConfigurationSaved() = navigator.navigateToMainScreen()
}

/** The sales points opened from the other menu: saving goes back to it. */
class OtherSalesPointsFragment : SalesPointsFragment() {
    override val navigationBackVisible = true

    override val isAuthNavigation = false

    override fun getSalesPointsDetailDirection(salesPointId: Long): NavDirections = SalesPointDetailDirection(salesPointId)

    override fun onConfigurationSaved() {
        // Goes back to the screen that opened this list instead of to the main screen.
        fragmentNavigation.back()
    }
}

/** Opens the detail of a sales point from the list. */
data class SalesPointDetailDirection(val salesPointId: Long) : NavDirections {
    override fun getActionId(): Int = R.id.actionSalesPointsToSalesPointDetail

    /**
     * This key must match the one FiSalesPointDetailFragment reads.
     */
    override fun getArguments(): Bundle = Bundle().apply { putLong("salesPointId", salesPointId) }
}
