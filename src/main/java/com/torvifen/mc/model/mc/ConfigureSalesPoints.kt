package com.torvifen.mc.model.mc

/** The user's choice among the sales points shown: the one to buy from, null when none. */
data class ConfigureSalesPoints(val buyFromSalesPointId: Long?, val salesPointsAvailable: Boolean)
