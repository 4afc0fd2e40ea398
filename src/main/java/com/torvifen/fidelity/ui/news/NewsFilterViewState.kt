/*
 * Filter state for news: the sales points a user can include, each with a selected flag.
 */
package com.torvifen.fidelity.ui.news

import com.torvifen.mc.model.fi.FiSalesPointDetail

data class NewsFilterViewState(
    val filter: List<SalesPoint>
) {
    /**
     * Computed once at construction; an empty filter counts as all selected.
     */
    val allSelected: Boolean = filter.all { it.selected }

    data class SalesPoint(
        val salesPointId: Long,
        val fidelitySalesPointId: Long,
        val selected: Boolean,
        val name: String,
        val image: String?,
        val address: String
    )

    companion object {
        fun fromSalesPoints(
            salesPoints: List<FiSalesPointDetail>
        ) = NewsFilterViewState(
            filter = salesPoints.map {
                SalesPoint(
                    salesPointId = it.salesPointId,
                    fidelitySalesPointId = it.fidelitySalesPointId,
                    selected = true,
                    name = it.name,
                    image = it.image,
                    address = it.address
                )
            }
        )
    }
}
