/*
 * Captures one pagination result and, when applied to a course view state, returns a copy whose
 * availableChoices is that result, with every other field unchanged.
 */
package unnamed

import com.torvifen.mc.common.pagination.PaginationResult
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.ui.itemDetail.compositionItem.course.state.CourseViewState

internal class PaginationStateUpdate(private val paginationResult: PaginationResult<ProductDetail, Unit>) : (CourseViewState) -> CourseViewState {
    override operator fun invoke(state: CourseViewState): CourseViewState = state.copy(availableChoices = paginationResult)
}
