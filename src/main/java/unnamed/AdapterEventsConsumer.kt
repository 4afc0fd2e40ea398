package unnamed

import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.functions.Consumer

/** Kind 8: the order details' toolbar navigation goes back. */
class AdapterEventsConsumer(private val target: Any, private val kind: Int) : Consumer<Any> {
    /**
     * Every kind goes back, and the event is ignored.
     */
    override fun accept(event: Any) = when (kind) {
        else -> (target as McOrderDetailsFragment).goBack()
    }
}
