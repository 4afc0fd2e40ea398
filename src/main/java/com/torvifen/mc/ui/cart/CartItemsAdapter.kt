/*
 * Adapter for the cart's lines. Each row is a CartItemViewHolder bound to a CartItemViewState, and
 * it sends Event values through this adapter. Rows are matched across updates by the line's id,
 * while content changes are judged by BaseAdapter's equality default.
 */
package com.torvifen.mc.ui.cart

import android.view.ViewGroup
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.cart.state.CartItemViewState
import java.math.BigDecimal

class CartItemsAdapter : BaseAdapter<CartItemViewState, CartItemsAdapter.Event>() {
    /**
     * Passes this adapter as the subject that receives the row's events.
     */
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<CartItemViewState, Event> = CartItemViewHolder(parent, this)

    /**
     * Keying on the line id means a changed quantity on the same line updates that row in place
     * instead of replacing it.
     */
    override fun areItemsTheSame(oldItem: CartItemViewState, newItem: CartItemViewState) = oldItem.item.id == newItem.item.id

    sealed class Event {
        data class ClickItem(val itemId: String, val itemCartLineId: Long) : Event()
        data class DetailProduct(val cartItemId: Long) : Event()
        /**
         * Position is the row's index in the list shown when the event was sent.
         */
        data class IncreaseQuantity(val position: Int) : Event()
        data class DecreaseQuantity(val position: Int) : Event()
        data class DeleteItemPosition(val position: Int) : Event()
        /** The line cartItemId at quantity; nothing here reads flag. */
        data class UpdateItem(val cartItemId: Long, val quantity: BigDecimal, val flag: Boolean) : Event()
    }
}
