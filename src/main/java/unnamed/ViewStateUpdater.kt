package unnamed

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.model.result.McViewStateResult

/**
 * Stores the event in the subject and emits it, combined with the current view state when there is one.
 */
class ViewStateUpdater<T>(val subject: ViewStateSubject<T>) : (T) -> Unit {
    /**
     * The state is stored before reading viewState, so combine always sees the newest event.
     */
    override fun invoke(event: T) {
        subject.state = event
        val viewState = subject.viewState
        val newValue = when (viewState) {
            // Without a view state yet, the raw event is emitted uncombined.
            null -> McViewStateResult(event, null)
            else -> McViewStateResult(subject.combine(event, viewState), null)
        }
        subject.subject.onNext(newValue)
    }
}
