package unnamed

import com.torvifen.fidelity.ui.salesPoints.SalesPointsAdapter
import com.torvifen.fidelity.ui.salesPoints.SalesPointsFragment
import com.torvifen.mc.navigator.Screen

/**
 * Opens the detail screen for the sales point in the event; only Details events are valid, others
 * throw ClassCastException.
 */
class OpenSalesPointDetailAction(
        private val fragment: SalesPointsFragment,
        private val event: SalesPointsAdapter.Event
) : () -> Unit {

    override fun invoke() {
        fragment.navigator.goTo(Screen.FiScreen.SalesPointsScreen.SalesPointDetail(
                (event as SalesPointsAdapter.Event.Details).salesPointId))
    }
}
