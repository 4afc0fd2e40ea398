/*
 * Kinds of row in the course choices list: available products with an empty case, a divider, and
 * chosen course choices with their own empty case.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.course.ui

import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.ui.itemDetail.compositionItem.state.CourseChoice

sealed class CourseChoiceItem {
    data class Available(val item: ProductDetail) : CourseChoiceItem()
    object AvailableEmpty : CourseChoiceItem()
    
    object Divider : CourseChoiceItem()
    
    data class Selected(val courseChoice: CourseChoice) : CourseChoiceItem()
    object SelectedEmpty : CourseChoiceItem()
}
