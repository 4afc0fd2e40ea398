package com.torvifen.mc.model.fi

import com.torvifen.mc.model.mp.MpSalesPoint

/** The sales points of the loyalty program, nearest first when the location is known, and the one the user buys from. */
data class FiSalesPoints(val salesPoints: List<MpSalesPoint>, val buyFromSalesPointId: Long?)

/** Why a choice of sales points cannot be saved. */
enum class FiSalesPointValidation { NO_SALES_POINT_AVAILABLE, NO_MOBILE_COMMERCE_SALES_POINT_SELECTED, CLEAR_CART }
