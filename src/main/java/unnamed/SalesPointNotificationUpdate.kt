/*
 * Reducer that applies a notification event to the sales point view state through notifiedFrom;
 * any event other than Notification throws ClassCastException.
 */
package unnamed

import com.torvifen.fidelity.ui.salesPoints.SalesPointsAdapter
import com.torvifen.fidelity.ui.salesPoints.SalesPointsViewState

class SalesPointNotificationUpdate(private val event: SalesPointsAdapter.Event) : Function1<SalesPointsViewState, SalesPointsViewState> {
    override fun invoke(state: SalesPointsViewState): SalesPointsViewState = state.notifiedFrom((event as SalesPointsAdapter.Event.Notification).salesPointId, event.notify)
}
