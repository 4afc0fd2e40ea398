/*
 * Holds the points program id that the detail screen requires and converts it to and from a
 * navigation Bundle under the key "pointsProgramId".
 */
package com.torvifen.fidelity.ui.pointsProgram.detail

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

public data class PointsProgramDetailFragmentArgs(
  public val pointsProgramId: Long
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("pointsProgramId", this.pointsProgramId)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): PointsProgramDetailFragmentArgs {
      bundle.classLoader = PointsProgramDetailFragmentArgs::class.java.classLoader
      // The argument has no default value. A bundle without the key throws
      // IllegalArgumentException instead of silently returning 0 from getLong.
      return PointsProgramDetailFragmentArgs(
        if (bundle.containsKey("pointsProgramId")) {
          bundle.getLong("pointsProgramId")
        } else {
          throw IllegalArgumentException("Required argument \"pointsProgramId\" is missing and does not have an android:defaultValue")
        }
      )
    }
  }
}
