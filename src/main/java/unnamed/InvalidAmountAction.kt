/*
 * Shows the invalid order amount error in a snackbar on the create-order screen.
 */
package unnamed

import com.torvifen.mc.core.R
import com.torvifen.mc.ui.createOrder.CreateOrderFragment

class InvalidAmountAction(private val fragment: CreateOrderFragment) : () -> Unit {

    override fun invoke() {
        val errorMessage = fragment.getString(R.string.error_order_invalid_amount)
        fragment.showSnackBar(errorMessage)
    }
}
