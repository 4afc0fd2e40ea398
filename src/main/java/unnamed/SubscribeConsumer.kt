package unnamed

import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** Kind 4: the order details show the spinner while they reload. */
class SubscribeConsumer(private val target: Any, private val kind: Int) : Consumer<Disposable> {
    /**
     * Every kind takes this branch, so target must be a McOrderDetailsFragment or the cast throws.
     */
    override fun accept(disposable: Disposable) = when (kind) {
        else -> (target as McOrderDetailsFragment).showLoading()
    }
}
