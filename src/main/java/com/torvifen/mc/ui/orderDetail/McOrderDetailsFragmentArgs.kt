/*
 * Carries the order-details screen's only argument and copies it to and from a Bundle under the
 * key "orderId". The key must exist, but its value may be null.
 */
package com.torvifen.mc.ui.orderDetail

import android.os.Bundle
import androidx.navigation.NavArgs

data class McOrderDetailsFragmentArgs(
    val orderId: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("orderId", this.orderId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): McOrderDetailsFragmentArgs {
            bundle.apply {
                // Points the bundle's class loader at this class's loader before any value is
                // read.
                classLoader = McOrderDetailsFragmentArgs::class.java!!.classLoader
            }
            val __orderId : String?
            if (bundle.containsKey("orderId")) {
                __orderId = bundle.getString("orderId")
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            return McOrderDetailsFragmentArgs(__orderId)
        }
    }
}
