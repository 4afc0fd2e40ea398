package com.torvifen.fidelity.ui.credit.prepaidAccounts

import com.torvifen.mc.model.mc.McPrepaidTransactionType

/** "Charge", "Payment"; empty for no type. */
fun McPrepaidTransactionType?.toEnumString(): String = this?.name?.lowercase()?.replaceFirstChar(Char::uppercase) ?: ""
