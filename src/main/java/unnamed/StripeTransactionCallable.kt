package unnamed

import com.torvifen.mc.model.mc.StripeTransaction
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.orders.McOrdersFragment

/** Opens, from the orders, the card payment of the transaction's order for its amount in cents. */
class StripeTransactionCallable(private val fragment: McOrdersFragment, private val transaction: StripeTransaction) : () -> Unit {
    override fun invoke() = with(transaction) {
        // The amount becomes cents: 12.50 gives 1250. longValueExact throws on a third decimal,
        // for example 12.505, rather than rounding.
        fragment.navigator.goTo(
            Screen.McScreen.OrdersScreen.OrderDetailStripe(idSalesPoint, idOrdersSalesPoint, publishableKey, amount.movePointRight(2).longValueExact(), paymentIntentClientSecret)
        )
    }
}
