package unnamed

import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** Kind 4: the order details' retry asks the server whether the order's payment is recorded. */
class AdapterEventsMapper(private val target: Any, private val kind: Int) : Function<Any, ObservableSource<*>> {
    /**
     * Every kind retries, and the event is ignored.
     */
    override fun apply(event: Any): ObservableSource<*> = when (kind) {
        else -> (target as McOrderDetailsFragment).viewModel.retryOrderPayed()
    }
}
