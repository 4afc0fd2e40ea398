/*
 * One click listener class serves several views. kind picks the branch, and target and arg are
 * cast to the pair that branch needs. Most branches send an event to an adapter or view-holder
 * callback, and the last one opens a maps app for a sales point. Branch 2 and the last branch take
 * the data as target and the receiver as arg, the reverse of the other branches.
 */
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.credit.prepaidAccounts.PrepaidAccountsAdapter
import com.torvifen.mc.common.android.getMapsIntent
import com.torvifen.mc.common.android.startSafeActivity
import com.torvifen.mc.model.fi.FiPrepaidAccount
import com.torvifen.mc.model.mc.McSalesPointDetails
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.ui.cart.CartItemViewHolder
import com.torvifen.mc.ui.cart.CartItemsAdapter
import com.torvifen.mc.ui.cart.state.CartItemViewState
import com.torvifen.mc.ui.createOrder.choice.ChoiceViewHolder
import com.torvifen.mc.ui.createOrder.viewState.CreateOrderPaymentType
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoiceItem
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoiceSelectedViewHolder
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoicesAdapter
import com.torvifen.mc.ui.salesPointDetail.McSalesPointDetailFragment

class ClickActionListener3(val target: Any, val arg: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as PrepaidAccountsAdapter).onNext(arg as FiPrepaidAccount)
            1 -> {
                val holder = target as CartItemViewHolder
                val state = arg as CartItemViewState
                // The event carries the item's itemId first and its id second.
                holder.onNext.invoke(CartItemsAdapter.Event.ClickItem(state.item.itemId, state.item.id))
            }
            2 -> {
                val paymentType = target as CreateOrderPaymentType
                // The cast is unchecked, so only the raw ChoiceViewHolder type is verified at
                // runtime.
                val holder = arg as ChoiceViewHolder<PaymentType>
                // payment types without enough credit are not selectable
                if (!paymentType.insufficientCredit) {
                    holder.onNext.invoke(paymentType)
                }
            }
            3 -> {
                val holder = target as CourseChoiceSelectedViewHolder
                val item = arg as CourseChoiceItem
                holder.onNext.invoke(
                    CourseChoicesAdapter.Event.OnCourseChoiceIncreaseClick(item as CourseChoiceItem.Selected)
                )
            }
            else -> {
                val details = target as McSalesPointDetails
                val fragment = arg as McSalesPointDetailFragment
                // If either coordinate is null, or the fragment has no activity, the click does
                // nothing.
                val latitude = details.locationLatitude?.toFloat()
                val longitude = details.locationLongitude?.toFloat()
                if (latitude != null && longitude != null) {
                    fragment.activity?.startSafeActivity(getMapsIntent(latitude, longitude, details.name))
                }
            }
        }
    }
}
