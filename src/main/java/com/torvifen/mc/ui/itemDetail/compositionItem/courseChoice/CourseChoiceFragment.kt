/*
 * Details one choice of a course, reading its item, course and choice ids from the arguments and
 * working on the composition graph's shared view model.
 */
package com.torvifen.mc.ui.itemDetail.compositionItem.courseChoice

import com.torvifen.mc.core.R
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemParams
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemViewModel
import com.torvifen.mc.ui.itemDetail.compositionItem.CompositionItemViewModel

/** The detail of a course's choice (the arguments of CourseFragmentDirections.actionCourseToCourseChoice), on the composition graph's state. */
class CourseChoiceFragment : BaseItemFragment() {

    /**
     * Lazy, so the graph's view model is looked up on first use and then kept.
     */
    override val viewModel: BaseItemViewModel by lazy {
        getNavigationHostViewModel(R.id.itemDetailCompositionNavigation, CompositionItemViewModel::class).courseChoice
    }

    /**
     * itemId and courseId must be present or !! throws; a null courseChoiceId means a new choice
     * rather than one being edited.
     */
    override val params: BaseItemParams
        get() = requireArguments().let { BaseItemParams.CourseChoice(it.getString("itemId")!!, it.getString("courseId")!!, it.getString("courseChoiceId")) }
}
