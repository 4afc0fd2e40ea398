package com.torvifen.fidelity.ui.credit.prepaidAccounts

import com.torvifen.mc.model.fi.FiPrepaidAccount

/** What a row of the prepaid accounts asks for. */
sealed class Action {
    /** Show the account's transactions. */
    data class Detail(val item: FiPrepaidAccount) : Action()
}
