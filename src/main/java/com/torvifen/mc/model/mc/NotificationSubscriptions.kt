package com.torvifen.mc.model.mc

/** The loyalty sales points whose notifications this device gets. */
data class NotificationSubscriptions(val idFidelitySalesPoints: List<Long>)

/** A sales point of the shop with its loyalty program id: whether this device gets its notifications and whether the user buys from it. */
data class SalesPointConfiguration(val idSalesPoint: Long, val idFidelitySalesPoint: Long, val isNotifyingMe: Boolean, val iAmBuyingFromIt: Boolean)
