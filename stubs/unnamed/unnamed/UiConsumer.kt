// Stands in for the first-commit src/main/java/unnamed/UiConsumer.kt, which stays in
// build/pending.txt until the classes its other branches name compile. It holds only branch 9,
// which the order details use. Drop this file when UiConsumer.kt comes in.
package unnamed

import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.functions.Consumer

/** Consumer whose action on [target] is chosen by [kind]. */
class UiConsumer(val target: Any, val kind: Int) : Consumer<Any?> {
    override fun accept(obj: Any?) {
        when (kind) {
            else -> {
                val mcOrderDetailsFragment: McOrderDetailsFragment = target as McOrderDetailsFragment
                // A false value does nothing; only true shows the retry.
                if (obj as Boolean) {
                    mcOrderDetailsFragment.showRetry()
                }
            }
        }
    }
}
