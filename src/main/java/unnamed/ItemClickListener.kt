/*
 * Dispatches a view click to one of six actions, chosen by the integer type given at construction.
 * holder and item are cast only inside the chosen branch, so a type paired with the wrong objects
 * fails at click time. Most branches pass a value to the holder's onNext callback. Type 1 sends an
 * action to the fragment's actionSubject instead, and any type above 4 falls to the option-value
 * branch.
 */
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.fidelity.ui.news.filter.NewsFilterViewHolder
import com.torvifen.mc.model.mc.McOrder
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.ui.createOrder.CreateOrderFragment
import com.torvifen.mc.ui.createOrder.viewState.CreateOrderViewState
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui.CompositionCourseChoiceViewHolder
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui.CompositionCourseItem
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui.CompositionCoursesAdapter
import com.torvifen.mc.ui.orders.McOrdersAdapter
import com.torvifen.mc.ui.other.viewHolder.OtherItemViewHolder
import com.torvifen.mc.ui.productDetail.ProductDetailViewState
import com.torvifen.mc.ui.productDetail.option.OptionValueViewHolder

class ItemClickListener(private val holder: Any, private val item: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val viewHolder = holder as NewsFilterViewHolder
                val viewItem = item as NewsFilterViewState.SalesPoint
                viewHolder.onNext.invoke(viewItem)
            }
            1 -> {
                // The roles are reversed here: holder is the view state and item is the fragment.
                val viewState = holder as CreateOrderViewState
                val fragment = item as CreateOrderFragment
                // If a delivery day is already shown (neither null nor empty), the time input is
                // requested; otherwise the day input is requested with true.
                if (!viewState.displayDeliveryDay.isNullOrEmpty()) {
                    fragment.actionSubject.onNext(CreateOrderFragment.Action.ShowInput.Time)
                } else {
                    fragment.actionSubject.onNext(CreateOrderFragment.Action.ShowInput.Day(true))
                }
            }
            2 -> {
                val viewHolder = holder as CompositionCourseChoiceViewHolder
                val viewItem = item as CompositionCourseItem
                viewHolder.onNext.invoke(
                    CompositionCoursesAdapter.Event.OpenCourseChoiceDetail((viewItem as CompositionCourseItem.CourseChoiceItem).courseChoice)
                )
            }
            3 -> {
                // holder here is a plain callback, not a view holder. Because of type erasure,
                // only the function type is checked, not its parameter.
                @Suppress("UNCHECKED_CAST")
                val onNext = holder as (McOrdersAdapter.Event) -> Unit
                val order = item as McOrder
                onNext.invoke(McOrdersAdapter.Event.RetryOrderPayed(order.id))
            }
            4 -> {
                val viewHolder = holder as OtherItemViewHolder
                val feature = item as OtherFeature
                viewHolder.onNext.invoke(feature)
            }
            else -> {
                val viewHolder = holder as OptionValueViewHolder
                val viewItem = item as ProductDetailViewState.OptionValue
                // Only the option value's id is forwarded, not the whole view state.
                viewHolder.onNext.invoke(viewItem.id)
            }
        }
    }
}
