package unnamed

import com.torvifen.fidelity.ui.salesPoints.SalesPointsViewState
import com.torvifen.mc.model.fi.FiSalesPoints

object SalesPointsViewStateMapper : (FiSalesPoints) -> SalesPointsViewState {

    /**
     * Wraps the sales points unchanged in a view state.
     */
    override fun invoke(salesPoints: FiSalesPoints): SalesPointsViewState = SalesPointsViewState(salesPoints)
}
