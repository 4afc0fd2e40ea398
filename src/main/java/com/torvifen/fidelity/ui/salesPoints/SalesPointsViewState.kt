package com.torvifen.fidelity.ui.salesPoints

import com.torvifen.mc.model.mc.ConfigureSalesPoints

/** The sales points listed, the one selected among them and its name. */
data class SalesPointsViewState(val salesPoints: List<SalesPoint>, val selectedSalesPoint: String?) {
    val showSelectedSalesPoint get() = selectedSalesPoint != null

    fun toConfigureSalesPoints() = ConfigureSalesPoints(salesPoints.firstOrNull { it.selected }?.id, salesPoints.isNotEmpty())

    data class SalesPoint(val id: Long, val name: String, val address: String?, val distance: Float?, val selected: Boolean)
}

/** What a row of the list sends: the row was selected, or opened. */
sealed class SalesPointAdapterEvents {
    data class SelectItem(val salesPoint: SalesPointsViewState.SalesPoint) : SalesPointAdapterEvents()
    data class ClickItem(val salesPoint: SalesPointsViewState.SalesPoint) : SalesPointAdapterEvents()
}
