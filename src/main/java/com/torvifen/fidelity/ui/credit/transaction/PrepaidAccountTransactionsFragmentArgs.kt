/*
 * Carries the one required prepaid account id between a Bundle and a typed object for navigation
 * to the transactions screen. toBundle and fromBundle use the same key, so a round trip gives back
 * an equal object.
 */
package com.torvifen.fidelity.ui.credit.transaction

import android.os.Bundle
import androidx.navigation.NavArgs

data class PrepaidAccountTransactionsFragmentArgs(
    val prepaidAccountId: Long
) : NavArgs {
    @Suppress("CanBeVal", "LocalVariableName")
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        __outBundle.putLong("prepaidAccountId", this.prepaidAccountId)
        return __outBundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PrepaidAccountTransactionsFragmentArgs {
            bundle.classLoader =
                    PrepaidAccountTransactionsFragmentArgs::class.java.classLoader
            val __prepaidAccountId: Long
            // There is no default value, so a missing key throws here instead of quietly reading 0
            // from getLong.
            if (bundle.containsKey("prepaidAccountId")) {
                __prepaidAccountId = bundle.getLong("prepaidAccountId")
            } else {
                throw IllegalArgumentException("Required argument \"prepaidAccountId\" is missing and does not have an android:defaultValue")
            }
            return PrepaidAccountTransactionsFragmentArgs(__prepaidAccountId)
        }
    }
}
