/*
 * Holds one course's state: the composition item's cart item id, which may be null, its item data,
 * the course, and the loaded pages of products that can be chosen.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.course.state

import com.torvifen.mc.common.pagination.PaginationResult
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.ui.itemDetail.compositionItem.state.Course
import com.torvifen.mc.ui.itemDetail.state.ItemData

data class CourseViewState(
    val compositionItemCartItemId: Long?,
    val itemData: ItemData,
    val course: Course,
    val availableChoices: PaginationResult<ProductDetail, Unit>
)
