package com.torvifen.mc.ui.createOrder.otherDestination

import com.torvifen.mc.ui.createOrder.viewState.CreateOrderViewState

/** Leaving the screen keeps the destination given before. */
object DismissOtherDestinationAction : (CreateOrderViewState) -> CreateOrderViewState {
    /**
     * The state is returned unchanged.
     */
    override fun invoke(state: CreateOrderViewState): CreateOrderViewState = state
}

/** The destination typed or scanned; a blank one is none. */
class SaveOtherDestinationAction(private val otherDestination: String) : (CreateOrderViewState) -> CreateOrderViewState {
    /**
     * A blank destination is stored as null, which the form reports as missing when "other" is the
     * delivery type.
     */
    override fun invoke(state: CreateOrderViewState): CreateOrderViewState = state.copy(otherDestination = otherDestination.ifBlank { null })
}
