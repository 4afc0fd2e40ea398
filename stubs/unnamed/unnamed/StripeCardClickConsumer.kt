// Stands in for the first-commit src/main/java/unnamed/StripeCardClickConsumer.kt, which stays in
// build/pending.txt until the classes its other branches name compile. It holds only branch 8,
// which the order details use. Drop this file when StripeCardClickConsumer.kt comes in.
package unnamed

import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.functions.Consumer

class StripeCardClickConsumer(val target: Any, val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        if (kind == 8) {
            val orderDetailsFragment = target as McOrderDetailsFragment
            val viewState = orderDetailsFragment.viewModel.viewState
            // The dialog is shown only when a view state exists and the copy button is visible.
            if (viewState != null && viewState.copyButtonVisible) {
                orderDetailsFragment.displayTrialDaysDialog()
            }
        }
    }
}
