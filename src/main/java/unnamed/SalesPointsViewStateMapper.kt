package unnamed

import com.torvifen.fidelity.ui.salesPoints.SalesPointsViewState
import com.torvifen.mc.model.fi.FiSalesPoints

object SalesPointsViewStateMapper : (FiSalesPoints) -> SalesPointsViewState {

    /**
     * Maps the sales points to the list's view state.
     */
    override fun invoke(salesPoints: FiSalesPoints): SalesPointsViewState = SalesPointsToViewState(salesPoints)
}
