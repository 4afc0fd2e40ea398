package com.torvifen.mc.model.local

import com.torvifen.mc.model.mc.McPrepaymentType

/** An order paid whose payment the server has not recorded yet: sent again on retry. */
data class PendingOrderPayed(val orderId: String, val timestamp: Long, val prepaymentType: McPrepaymentType)
