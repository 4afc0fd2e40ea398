/*
 * Selector that maps a composition view state to the course view state for the stored courseId.
 */
package unnamed

import com.torvifen.mc.ui.itemDetail.compositionItem.composition.state.CompositionViewState

class CourseStateFromIdFunction(private val courseId: String) : ((CompositionViewState) -> Any) {

    override fun invoke(viewState: CompositionViewState): Any = viewState.getCourseViewState(courseId)
}
