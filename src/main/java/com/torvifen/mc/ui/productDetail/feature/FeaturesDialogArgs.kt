/*
 * Holds the dialog's single navigation argument and converts it to and from a Bundle under the key
 * "addingToCart". fromBundle throws IllegalArgumentException when the key is absent, because the
 * argument has no default.
 */
package com.torvifen.mc.ui.productDetail.feature

import android.os.Bundle
import androidx.navigation.NavArgs

data class FeaturesDialogArgs(
    val addingToCart: Boolean
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("addingToCart", this.addingToCart)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FeaturesDialogArgs {
            bundle.classLoader = FeaturesDialogArgs::class.java.classLoader
            val __addingToCart : Boolean
            // The key check is needed because getBoolean returns false for a missing key, which
            // would hide an absent argument.
            if (bundle.containsKey("addingToCart")) {
                __addingToCart = bundle.getBoolean("addingToCart")
            } else {
                throw IllegalArgumentException("Required argument \"addingToCart\" is missing and does not have an android:defaultValue")
            }
            return FeaturesDialogArgs(__addingToCart)
        }
    }
}
