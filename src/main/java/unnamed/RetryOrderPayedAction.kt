/*
 * On invoke, casts the captured event to RetryOrderPayed and asks the view model to retry payment
 * for its orderId. Any other event type throws ClassCastException.
 */
package unnamed

import com.torvifen.mc.ui.orders.McOrdersAdapter
import com.torvifen.mc.ui.orders.McOrdersFragment

class RetryOrderPayedAction(val fragment: McOrdersFragment, val event: McOrdersAdapter.Event) : Function1<Unit, Any?> {
    override fun invoke(unit: Unit): Any? {
        return fragment.viewModel.retryOrderPayed((event as McOrdersAdapter.Event.RetryOrderPayed).orderId)
    }

}
