/*
 * Builds the navigation action from CourseFragment to the course choice screen. It carries the
 * item id, course id and optional choice id in a bundle under matching keys, with action id
 * R.id.actionCourseToCourseChoice.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.course

import android.os.Bundle
import androidx.navigation.NavDirections
import com.torvifen.mc.core.R

/**
 * The private constructor leaves the companion factory as the only entry point.
 */
class CourseFragmentDirections private constructor() {
    private data class ActionCourseToCourseChoice(
            val itemId: String,
            val courseId: String,
            val courseChoiceId: String?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.actionCourseToCourseChoice

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("itemId", this.itemId)
            result.putString("courseId", this.courseId)
            // A null courseChoiceId is still written, so the key is present with a null value.
            result.putString("courseChoiceId", this.courseChoiceId)
            return result
        }
    }

    companion object {
        fun actionCourseToCourseChoice(
                itemId: String,
                courseId: String,
                courseChoiceId: String?
        ): NavDirections = ActionCourseToCourseChoice(itemId, courseId, courseChoiceId)
    }
}
