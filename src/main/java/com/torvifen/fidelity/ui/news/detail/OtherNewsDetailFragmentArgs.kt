/*
 * Converts the communication id for the other news detail screen to and from a Bundle under one
 * shared key; @JvmStatic makes fromBundle a static method that NavArgsLazy looks up.
 */
package com.torvifen.fidelity.ui.news.detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class OtherNewsDetailFragmentArgs(
	val communicationId: Long
) : NavArgs {
	fun toBundle(): Bundle {
		val result = Bundle()
		result.putLong("communicationId", this.communicationId)
		return result
	}

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): OtherNewsDetailFragmentArgs {
			bundle.setClassLoader(OtherNewsDetailFragmentArgs::class.java.classLoader)
			val __communicationId : Long
			// getLong returns 0 when the key is absent, so presence is checked to reject missing
			// ids.
			if (bundle.containsKey("communicationId")) {
				__communicationId = bundle.getLong("communicationId")
			} else {
				throw IllegalArgumentException("Required argument \"communicationId\" is missing and does not have an android:defaultValue")
			}
			return OtherNewsDetailFragmentArgs(__communicationId)
		}
	}
}
