/*
 * Carries the one required Long argument of the content item screen to and from a Bundle under the
 * key "contentItemId". toBundle and fromBundle must use the same key.
 */
package com.torvifen.fidelity.ui.content.contentItem

import android.os.Bundle
import androidx.navigation.NavArgs

data class ContentItemFragmentArgs(
    val contentItemId: Long,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("contentItemId", this.contentItemId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContentItemFragmentArgs {
            // Sets the class loader before reading so that the bundle unparcels with this class's
            // loader.
            bundle.classLoader = ContentItemFragmentArgs::class.java.classLoader
            val __contentItemId : Long
            if (bundle.containsKey("contentItemId")) {
                __contentItemId = bundle.getLong("contentItemId")
            } else {
                // A missing key fails fast instead of silently defaulting to 0.
                throw IllegalArgumentException("Required argument \"contentItemId\" is missing and does not have an android:defaultValue")
            }
            return ContentItemFragmentArgs(__contentItemId)
        }
    }
}
