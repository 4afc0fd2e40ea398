/*
 * Forwards a swipe-to-refresh gesture to the course fragment's view model refresh call.
 */
package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torvifen.mc.ui.itemDetail.compositionItem.course.CourseFragment

class CourseRefreshListener(private val fragment: CourseFragment) : SwipeRefreshLayout.OnRefreshListener {
  override fun onRefresh() = fragment.viewModel.refresh()
}
