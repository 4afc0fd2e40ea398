// Stands in for the first-commit src/main/java/unnamed/ActionConsumer2.kt, which stays in
// build/pending.txt until the classes its other branches name compile. It holds only branch 7,
// which the order details use. Drop this file when ActionConsumer2.kt comes in.
package unnamed

import com.torvifen.mc.model.mc.McExternalOrdersPaymentType
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.functions.Consumer

internal class ActionConsumer2(private val target: Any, private val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            // Payment loads only when the pay button is visible; a payment type other than TSPAY
            // or STRIPE does nothing.
            else ->
                with(target as McOrderDetailsFragment) {
                    // Comparing with true treats a null view state or order as hidden.
                    if (viewModel.viewState?.order?.payButtonVisible == true) {
                        when (viewModel.viewState?.order?.paymentType) {
                            McExternalOrdersPaymentType.TSPAY -> loadTspay()
                            McExternalOrdersPaymentType.STRIPE ->
                                loadStripe()
                            else -> {}
                        }
                    }
                }
        }
    }
}
