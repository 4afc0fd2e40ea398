/*
 * Reduces a CompositionViewState by passing -1 for one course choice to changeCourseChoiceQt, with
 * the id taken from the event.
 */
package unnamed

import com.torvifen.mc.ui.itemDetail.compositionItem.composition.state.CompositionViewState
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui.CompositionCoursesAdapter

class DecreaseCourseChoiceLambda(
    val event: CompositionCoursesAdapter.Event)
    : (CompositionViewState) -> CompositionViewState {

    override fun invoke(viewState: CompositionViewState): CompositionViewState {
        // event is stored as the base Event, so any subtype other than DecreaseCourseChoiceQt
        // throws ClassCastException only when the reducer runs.
        return viewState.changeCourseChoiceQt((event as CompositionCoursesAdapter.Event.DecreaseCourseChoiceQt).courseChoiceId, -1)
    }
}
