/*
 * Casts each incoming value to Address and applies the address state update to the fragment's view
 * model. A non-Address value throws ClassCastException.
 */
package unnamed

import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.ui.createOrder.CreateOrderFragment

class CreateOrderAddressUpdate(private val fragment: CreateOrderFragment) : (Any) -> Any {

    override fun invoke(it: Any): Any = fragment.viewModel.updateViewState(createOrderAddressStateUpdate(it as Address))
}
