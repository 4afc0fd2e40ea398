package com.torvifen.mc.model.mapping

import com.torvifen.cassanova.mobile.commerce.entity.enumeration.FidelityPrepaidTransactionType
import com.torvifen.mc.model.mc.McPrepaidTransactionType

/** Null for a type the app does not know. */
fun FidelityPrepaidTransactionType.toMcPrepaidTransactionType(): McPrepaidTransactionType? =
    McPrepaidTransactionType.values().firstOrNull { it.name == name }
