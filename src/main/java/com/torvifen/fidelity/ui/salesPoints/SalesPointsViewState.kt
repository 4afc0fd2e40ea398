package com.torvifen.fidelity.ui.salesPoints

import com.torvifen.mc.model.mc.ConfigureSalesPoints

/** The sales points listed, the one selected among them and its name. */
data class SalesPointsViewState(val salesPoints: List<SalesPoint>, val selectedSalesPoint: String?) {
    /**
     * Shown only when a name for the selected point is given.
     */
    val showSelectedSalesPoint get() = selectedSalesPoint != null

    /**
     * The id is the first selected point's, or null when none is; the flag is true only when there
     * are sales points.
     */
    fun toConfigureSalesPoints() = ConfigureSalesPoints(salesPoints.firstOrNull { it.selected }?.id, salesPoints.isNotEmpty())

    /** Notifications turned on come from this sales point alone; turned off, from none of them. */
    fun notifiedFrom(salesPointId: Long, notify: Boolean) =
        copy(salesPoints = salesPoints.map { it.copy(notify = if (it.id == salesPointId) notify else it.notify && !notify) })

    /**
     * Notifications are off unless set.
     */
    data class SalesPoint(val id: Long, val name: String, val address: String?, val distance: Float?, val selected: Boolean, val notify: Boolean = false)
}

/** What a row of the list sends: the row was selected, or opened. */
sealed class SalesPointAdapterEvents {
    data class SelectItem(val salesPoint: SalesPointsViewState.SalesPoint) : SalesPointAdapterEvents()
    data class ClickItem(val salesPoint: SalesPointsViewState.SalesPoint) : SalesPointAdapterEvents()
}
