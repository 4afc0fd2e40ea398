package unnamed

import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.ui.createOrder.viewState.CreateOrderViewState

/** The address the order is shipped to. */
fun createOrderAddressStateUpdate(address: Address): (CreateOrderViewState) -> CreateOrderViewState = { it.copy(address = address) }
