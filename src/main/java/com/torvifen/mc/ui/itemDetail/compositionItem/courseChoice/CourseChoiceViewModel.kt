package com.torvifen.mc.ui.itemDetail.compositionItem.courseChoice

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mc.cart.CartItemQuantityCheck
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemParams
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemViewModel
import com.torvifen.mc.ui.itemDetail.baseItem.state.BaseItemViewState
import com.torvifen.mc.ui.itemDetail.baseItem.state.baseItemViewStateFromProductDetail
import com.torvifen.mc.ui.itemDetail.baseItem.state.toUpsertCourseChoiceCartItem
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionViewModel
import io.reactivex.Observable

/**
 * The detail of a course's choice inside the menu or composition being put together: confirming
 * it puts the choice into its course (in place of the choice edited) instead of into the cart.
 */
class CourseChoiceViewModel(
    private val productsRepository: McProductsRepository,
    private val compositionViewModel: CompositionViewModel
) : BaseItemViewModel() {

    /** Other parameter kinds, or no composition loaded, leave viewStateSubject untouched. */
    override fun initializeViewStateSubject(params: BaseItemParams) {
        // Other parameter kinds keep whatever subject is already set.
        if (params !is BaseItemParams.CourseChoice) return
        val compositionViewState = compositionViewModel.viewState ?: return
        // A reload replaces the state with what was loaded and discards the previous one. The
        // product is fetched within the composition's own item and the given course.
        viewStateSubject = ViewStateSubject(
            {
                productsRepository.getCourseChoiceDetailExtended(compositionViewState.itemData.itemId, params.itemId, params.courseId)
                    .successMap { baseItemViewStateFromProductDetail(it, compositionViewState, params.courseId, params.courseChoiceId) }
            },
            { loaded, _ -> loaded }
        )
    }

    /** A new choice in a full course fails with the course's constraint. */
    override fun onBaseItemConfirmed(viewState: BaseItemViewState): Observable<McResult<CartItemQuantityCheck>> {
        // Without a course there is nowhere to put the choice.
        val courseId = viewState.courseId ?: return justExceptionResult(Throwable("Missing course"))
        val cartItem = viewState.toUpsertCourseChoiceCartItem() ?: return justExceptionResult(Throwable("Invalid cart item"))
        // Only a new choice is checked against the course's limit, since an edit replaces a choice
        // already counted. With no composition loaded, the course counts as full.
        if (viewState.courseChoiceId == null && !(compositionViewModel.viewState?.canAddCourseChoiceToCourse(courseId) ?: false)) {
            return justExceptionResult(CompositionViewModel.CourseConstraintException())
        }
        // The choice goes only into the composition's state and never into the cart. The returned
        // check always allows and lists nothing.
        return compositionViewModel.updateViewState { it.addCourseChoice(courseId, viewState.courseChoiceId, cartItem) }
            .successMap { CartItemQuantityCheck(true, emptyList()) }
    }
}
