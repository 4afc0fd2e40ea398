package unnamed

import com.torvifen.mc.model.mc.CreateOrder

class RowCartItemLookup(val viewModel: CreateOrder) : Function1<Int, Long?> {
    /**
     * Returns null when no item has this row number; the first match wins if rows repeat.
     */
    override fun invoke(p1: Int): Long? = viewModel.items.firstOrNull { it.rowNumber == p1 }?.cartItemId
}
