package com.torvifen.mc.ui.itemDetail.compositionItem.state

import com.torvifen.mc.model.mc.cart.CartItem
import com.torvifen.mc.ui.itemDetail.baseItem.state.CourseChoiceId
import com.torvifen.mc.ui.itemDetail.baseItem.state.CourseId

/**
 * A course of a menu or composition with the choices made for it: qt counts the chosen units, and
 * the course is satisfied when qt is between min and max (a null bound does not limit).
 */
data class Course(
    val id: CourseId,
    val description: String,
    val min: Int?,
    val max: Int?,
    val choices: List<CourseChoice>
) {
    /**
     * qt counts units, not choices: two choices of quantity 2 and 1 give qt 3.
     */
    val qt: Int = choices.sumOf { it.cartItem.intQuantity }

    /**
     * These values are computed when the Course is built. With min 1 and max 3, qt 0 is
     * unsatisfied and qt 4 is unsatisfied too.
     */
    val satisfied: Boolean = (min == null || qt >= min) && (max == null || qt <= max)

    /** Whether one more unit may be chosen. */
    val canAddChoice: Boolean = max == null || qt < max
}

/** A choice made in a course: the cart line of the chosen item. */
data class CourseChoice(val id: CourseChoiceId, val courseId: CourseId, val cartItem: CartItem)
