package unnamed

import com.torvifen.mc.ui.orders.McOrdersAdapter
import com.torvifen.mc.ui.orders.McOrdersFragment

class RetryOrderPayedAction(val viewModel: McOrdersFragment, val action: McOrdersAdapter.Event) : Function1<Unit, Any?> {
    override fun invoke(p1: Unit): Any? {
        // The cast throws unless the captured event is RetryOrderPayed; the Unit argument is
        // ignored.
        return viewModel.viewModel.retryOrderPayed((action as McOrdersAdapter.Event.RetryOrderPayed).orderId)
    }

}
