package com.torvifen.mc.ui.orders

import com.torvifen.mc.model.mc.McOrder

/** The orders shown, and whether a reload is under way. */
data class McOrdersViewState(val isRefreshing: Boolean, val records: List<McOrder>)
