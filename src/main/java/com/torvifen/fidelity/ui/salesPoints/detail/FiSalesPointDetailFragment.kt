package com.torvifen.fidelity.ui.salesPoints.detail

import com.torvifen.mc.ui.salesPointDetail.McSalesPointDetailFragment

/** The detail of the sales point given by the "salesPointId" navigation argument. */
class FiSalesPointDetailFragment : McSalesPointDetailFragment() {
    /**
     * Null when there are no arguments; a missing key reads as 0.
     */
    override val salesPointId: Long?
        get() = arguments?.getLong("salesPointId")

    override val showBackNavigation = true
}
