package com.torvifen.mc.model.fi

/** A sales point of the loyalty program: `fidelitySalesPointId` there, `salesPointId` in the shop. */
data class FiSalesPointDetail(
    val salesPointId: Long,
    val fidelitySalesPointId: Long,
    val name: String,
    val image: String?,
    val address: String
)
