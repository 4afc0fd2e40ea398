package unnamed

import com.torvifen.fidelity.ui.salesPoints.SalesPointsViewState
import com.torvifen.mc.model.fi.FiSalesPoints

/** The sales points as the list shows them, the one bought from selected. */
object SalesPointsToViewState : (FiSalesPoints) -> SalesPointsViewState {
    override fun invoke(salesPoints: FiSalesPoints): SalesPointsViewState {
        // A point is selected when its id equals buyFromSalesPointId; none is when no id matches.
        val items = salesPoints.salesPoints.map { SalesPointsViewState.SalesPoint(it.idSalesPoint, it.name, it.address, it.distance, it.idSalesPoint == salesPoints.buyFromSalesPointId) }
        // The title takes the first selected point's name, and is null when none is selected.
        return SalesPointsViewState(items, items.firstOrNull { it.selected }?.name)
    }
}
