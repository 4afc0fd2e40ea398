/*
 * Identifies the item to load by a shared itemId: either a standard item with an optional cart
 * item id, or a course choice with an optional choice id.
 */
package com.torvifen.mc.ui.itemDetail.baseItem

sealed class BaseItemParams {
    abstract val itemId: String

    data class Standard(
        override val itemId: String,
        val cartItemId: Long?
    ) : BaseItemParams()

    data class CourseChoice(
        override val itemId: String,
        val courseId: String,
        val courseChoiceId: String?
    ) : BaseItemParams()
}
