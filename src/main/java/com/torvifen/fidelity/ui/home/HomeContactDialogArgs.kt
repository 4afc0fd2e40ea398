/*
 * Holds the contact dialog's single required argument and converts it to and from a Bundle under
 * the key "reason".
 */
package com.torvifen.fidelity.ui.home

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class HomeContactDialogArgs(
    val reason: String
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("reason", this.reason)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HomeContactDialogArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = HomeContactDialogArgs::class.java.classLoader

            // An absent key and a key stored with a null value both throw
            // IllegalArgumentException, each with its own message, so a returned object always
            // holds a non-null reason.
            if (!bundle.containsKey("reason")) {
                throw IllegalArgumentException("Required argument \"reason\" is missing and does not have an android:defaultValue")
            }
            val reason: String? = bundle.getString("reason")
            if (reason == null) {
                throw IllegalArgumentException("Argument \"reason\" is marked as non-null but was passed a null value.")
            }
            return HomeContactDialogArgs(
                reason = reason
            )
        }
    }


}
