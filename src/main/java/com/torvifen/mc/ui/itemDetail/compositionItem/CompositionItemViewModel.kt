package com.torvifen.mc.ui.itemDetail.compositionItem

import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.base.BaseViewModel
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemViewModel
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionViewModel
import com.torvifen.mc.ui.itemDetail.compositionItem.course.CourseViewModel
import com.torvifen.mc.ui.itemDetail.compositionItem.courseChoice.CourseChoiceViewModel
import javax.inject.Inject

/**
 * The view model of the composition graph (menus and compositions): the menu or composition being
 * put together, the course shown, and the detail of a course's choice, all on the same state.
 */
class CompositionItemViewModel @Inject constructor(productsRepository: McProductsRepository) : BaseViewModel() {
    val composition = CompositionViewModel(productsRepository)
    /**
     * Course and courseChoice get the same composition, so changes from either screen land in one
     * state.
     */
    val course = CourseViewModel(productsRepository, composition)
    val courseChoice: BaseItemViewModel = CourseChoiceViewModel(productsRepository, composition)

    /**
     * The course and the course choice are cleared before the composition they were built on.
     */
    override fun onCleared() {
        course.clear()
        courseChoice.clear()
        composition.clear()
        super.onCleared()
    }
}
