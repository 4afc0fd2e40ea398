/*
 * A click listener whose behaviour is fixed at construction: it stores two untyped objects and an
 * action id, and each click casts them to the pair that id expects, then emits an event or shows
 * an error. Ids 0, 1 and 2 pick the news filter, error display and sku selection, and any other id
 * opens a selected course choice. Ids 1 and 2 take the data first and the receiver second. Objects
 * that do not match the id throw on the cast.
 */
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.fidelity.ui.news.filter.NewsFilterAdapter
import com.torvifen.mc.ui.base.BaseActivity
import com.torvifen.mc.ui.base.showError
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkuViewHolder
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkusAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.state.Sku
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoiceItem
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoiceSelectedViewHolder
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoicesAdapter
import java.math.BigDecimal

/**
 * View.onClickListener that perform an action when clicked, the action is known at constructor.
 * The actionId is required to decide the action
 */
class ListItemClickDispatcher(val first: Any?, val second: Any?, val actionId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                val adapter = first as NewsFilterAdapter
                val item = second as NewsFilterViewState.SalesPoint
                adapter.onNext(item)
            }
            1 -> {
                val error = first as Throwable
                val activity = second as BaseActivity
                showError(activity, error)
            }
            2 -> {
                val item = first as Sku
                val holder = second as SkuViewHolder
                // Out-of-stock skus (stock level zero or below) are not selectable
                when {
                    // A null stock level counts as available, so the sku is selected; a level of 0
                    // or -1 sends nothing, while 0.5 is selected.
                    item.skuStockLevel == null || item.skuStockLevel!! > BigDecimal.ZERO ->
                        holder.onNext(SkusAdapter.Event.SkuItemSelected(item))
                }
            }
            else -> {
                val holder = first as CourseChoiceSelectedViewHolder
                val item = second as CourseChoiceItem.Selected
                holder.onNext(CourseChoicesAdapter.Event.OpenCourseChoiceDetailFromSelected(item.courseChoice))
            }
        }
    }
}
