/*
 * Holds the two string navigation arguments of CourseFragment and converts them to and from a
 * Bundle under the keys "compositionItemId" and "courseId". toBundle and fromBundle must use the
 * same keys, so renaming one breaks the round trip. fromBundle throws IllegalArgumentException for
 * a missing key or a null value, so any instance it returns has both ids.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.course

import android.os.Bundle
import androidx.navigation.NavArgs

data class CourseFragmentArgs(
        val compositionItemId: String,
        val courseId: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("compositionItemId", this.compositionItemId)
        result.putString("courseId", this.courseId)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun fromBundle(bundle: Bundle): CourseFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = CourseFragmentArgs::class.java.classLoader
            val __compositionItemId : String?
            if (bundle.containsKey("compositionItemId")) {
                __compositionItemId = bundle.getString("compositionItemId")
                if (__compositionItemId == null) {
                    throw IllegalArgumentException("Argument \"compositionItemId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"compositionItemId\" is missing and does not have an android:defaultValue")
            }
            val __courseId : String?
            if (bundle.containsKey("courseId")) {
                __courseId = bundle.getString("courseId")
                if (__courseId == null) {
                    throw IllegalArgumentException("Argument \"courseId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"courseId\" is missing and does not have an android:defaultValue")
            }
            // Both locals are known non-null here, because each null or missing path threw above.
            return CourseFragmentArgs(__compositionItemId, __courseId)
            }
    }
}
