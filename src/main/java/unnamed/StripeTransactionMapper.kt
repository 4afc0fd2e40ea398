/*
 * Maps each StripeTransaction to the value returned by fromCallableResult for AppScheduler.main.
 * Each call builds a new StripeTransactionCallable from the orders fragment and that transaction.
 */
package unnamed

import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.model.mc.StripeTransaction
import com.torvifen.mc.ui.orders.McOrdersFragment

class StripeTransactionMapper(private val fragment: McOrdersFragment) : (StripeTransaction) -> Any? {
    override fun invoke(stripeTransaction: StripeTransaction): Any? {
        return fromCallableResult(AppScheduler.main, StripeTransactionCallable(fragment, stripeTransaction))
    }
}
