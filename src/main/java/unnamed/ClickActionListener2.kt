/*
 * Turns a view click into one of five actions, chosen by the integer type given at construction.
 * The untyped target and payload are cast inside the chosen branch, so each instance must be built
 * with the types that branch expects, or the click throws ClassCastException. Type 0 opens an
 * email intent, type 1 shows an error, types 2 and 3 send events to a view holder's onNext
 * callback, and any other type starts a dial intent.
 */
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.home.HomeFragment
import com.torvifen.mc.common.android.getDialIntent
import com.torvifen.mc.common.android.getEmailIntent
import com.torvifen.mc.common.android.startSafeActivity
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.ui.base.BaseActivity
import com.torvifen.mc.ui.base.showError
import com.torvifen.mc.ui.cart.CartItemViewHolder
import com.torvifen.mc.ui.cart.CartItemsAdapter
import com.torvifen.mc.ui.cart.state.CartItemViewState
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoiceAvailableViewHolder
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoiceItem
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoicesAdapter
import com.torvifen.mc.ui.salesPointDetail.McSalesPointDetailFragment
import java.math.BigDecimal

class ClickActionListener2(private val target: Any, private val payload: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val fragment = target as HomeFragment
                val account = payload as FiAccount
                // Uses the first email of the account, so emails must not be empty. If the
                // fragment has no activity, nothing is started.
                fragment.activity?.startSafeActivity(getEmailIntent(account.emails.first().email))
            }
            1 -> {
                // The roles are swapped here: target is the Throwable and payload is the activity.
                val throwable = target as Throwable
                val activity = payload as BaseActivity
                showError(activity, throwable)
            }
            2 -> {
                val viewHolder = target as CartItemViewHolder
                val viewState = payload as CartItemViewState
                // The event carries the item id together with BigDecimal.ONE and false.
                viewHolder.onNext.invoke(CartItemsAdapter.Event.UpdateItem(viewState.item.id, BigDecimal.ONE, false))
            }
            3 -> {
                val viewHolder = target as CourseChoiceAvailableViewHolder
                val courseChoiceItem = payload as CourseChoiceItem
                viewHolder.onNext.invoke(
                    CourseChoicesAdapter.Event.OpenCourseChoiceDetailFromProduct((courseChoiceItem as CourseChoiceItem.Available).item)
                )
            }
            else -> {
                // Reached for every type other than 0 to 3.
                val fragment = target as McSalesPointDetailFragment
                val number = payload as String
                fragment.activity?.startSafeActivity(getDialIntent(number))
            }
        }
    }
}
