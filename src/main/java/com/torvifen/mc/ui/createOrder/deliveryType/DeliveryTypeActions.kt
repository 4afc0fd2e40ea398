package com.torvifen.mc.ui.createOrder.deliveryType

import com.torvifen.mc.model.mc.OrderDeliveryType
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.ui.createOrder.viewState.CreateOrderViewState
import com.torvifen.mc.ui.createOrder.viewState.DeliveryType

/**
 * Chooses the delivery type; a payment type the new one doesn't take (cash at the table away
 * from a table) is chosen again.
 */
class SelectDeliveryTypeAction(private val deliveryType: DeliveryType) : (CreateOrderViewState) -> CreateOrderViewState {
    /**
     * Only cash at the table is dropped, and only for a type other than table; other payments
     * stay. Switching from table to pick-up with cash at the table leaves no payment type to be
     * chosen.
     */
    override fun invoke(state: CreateOrderViewState): CreateOrderViewState = state.copy(
        deliveryType = deliveryType.value,
        paymentType = state.paymentType.takeUnless { it == PaymentType.CASH_ON_TABLE && deliveryType.value != OrderDeliveryType.TABLE }
    )
}

/** The dialog's button: the type tapped is already chosen. */
object ConfirmDeliveryTypeAction : (CreateOrderViewState) -> CreateOrderViewState {
    /**
     * The state is returned unchanged.
     */
    override fun invoke(state: CreateOrderViewState): CreateOrderViewState = state
}

/** Leaving the dialog keeps the type chosen before. */
object DismissDeliveryTypeAction : (CreateOrderViewState) -> CreateOrderViewState {
    override fun invoke(state: CreateOrderViewState): CreateOrderViewState = state
}
