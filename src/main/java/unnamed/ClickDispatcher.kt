/*
 * One click listener class serves four unrelated screens: the constructor stores two untyped
 * objects and an action id, and each click casts them back to the types that id expects and
 * forwards an event. Ids 0 to 2 each pick a case, and any other id falls to the sales-point case.
 * If the stored objects do not match the id, the failure shows only as a cast exception at click
 * time. The clicked View is never read.
 */
package unnamed

import android.view.View
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.ui.createOrder.CreateOrderFragment
import com.torvifen.mc.ui.createOrder.viewState.CreateOrderViewState
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui.CompositionCourseChoiceViewHolder
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui.CompositionCourseItem
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.ui.CompositionCoursesAdapter
import com.torvifen.mc.ui.other.viewHolder.LogoutItemViewHolder
import com.torvifen.mc.ui.products.categories.HomeContactsAdapter

/**
 * View.onClickListener that perform an action when clicked, the action is known at constructor.
 * The actionId is required to decide the action
 */
class ClickDispatcher(val first: Any?, val second: Any?, val actionId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            // first is the order view state and second is the fragment whose action subject
            // receives the picker request.
            0 -> {
                val item = first as CreateOrderViewState
                val fragment = second as CreateOrderFragment
                // Without a delivery day the day picker opens first instead of the time picker.
                if (!item.displayDeliveryDay.isNullOrEmpty())
                    fragment.actionSubject.onNext(CreateOrderFragment.Action.ShowInput.Time)
                else
                    fragment.actionSubject.onNext(CreateOrderFragment.Action.ShowInput.Day(true))
            }
            // Sends the adapter's event with only the course choice id, not the whole item.
            1 -> {
                val holder = first as CompositionCourseChoiceViewHolder
                val item = second as CompositionCourseItem.CourseChoiceItem
                holder.onNext(CompositionCoursesAdapter.Event.DecreaseCourseChoiceQt(item.courseChoice.id))
            }
            2 -> {
                val holder = first as LogoutItemViewHolder
                val item = second as OtherFeature
                holder.onNext(item)
            }
            else -> {
                val adapter = first as HomeContactsAdapter
                val item = second as FiAccount.SalesPoint
                adapter.onNext(item)
            }
        }
    }
}
