package unnamed

import com.torvifen.fidelity.ui.salesPoints.SalesPointAdapterEvents
import com.torvifen.fidelity.ui.salesPoints.SalesPointsFragment
import com.torvifen.mc.navigator.Screen

/**
 * Opens the detail screen for the sales point in the event; only ClickItem events are valid, others
 * throw ClassCastException.
 */
class OpenSalesPointDetailAction(
        private val fragment: SalesPointsFragment,
        private val event: SalesPointAdapterEvents
) : () -> Unit {

    override fun invoke() {
        fragment.navigator.goTo(Screen.FiScreen.SalesPointsScreen.SalesPointDetail(
                (event as SalesPointAdapterEvents.ClickItem).salesPoint.id))
    }
}
