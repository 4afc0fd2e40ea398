/*
 * Builds the navigation to the transactions screen by pairing the
 * actionPrepaidAccountsToTransactions action id with a Bundle that holds the account id under
 * "prepaidAccountId". The receiving screen must read that same key.
 */
package com.torvifen.fidelity.ui.credit.prepaidAccounts

import android.os.Bundle
import androidx.navigation.NavDirections
import com.torvifen.fidelity.R

/**
 * The private constructor leaves the companion factory as the only way to get directions.
 */
class PrepaidAccountsFragmentDirections private constructor() {
    private data class ActionPrepaidAccountsToTransactions(
        val prepaidAccountId: Long
    ) : NavDirections {
        override fun getActionId(): Int = R.id.actionPrepaidAccountsToTransactions

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putLong("prepaidAccountId", this.prepaidAccountId)
            return result
        }
    }

    companion object {
        fun actionPrepaidAccountsToTransactions(prepaidAccountId: Long): NavDirections =
            ActionPrepaidAccountsToTransactions(prepaidAccountId)
    }
}
