/*
 * Finds the first order item with rowNumber and returns its cartItemId, or null if none.
 */
package unnamed

import com.torvifen.mc.model.mc.CreateOrder

class RowCartItemLookup(val order: CreateOrder) : Function1<Int, Long?> {
    override fun invoke(rowNumber: Int): Long? = order.items.firstOrNull { it.rowNumber == rowNumber }?.cartItemId
}
