/*
 * Deferred call that fetches the course view model's observable view state for a fixed key.
 */
package unnamed

import com.torvifen.mc.ui.itemDetail.compositionItem.course.CourseViewModel

class PageLoader(private val model: CourseViewModel, private val key: String) : Function0<Any> {
    override fun invoke(): Any = model.getObservableViewState(key)
}
