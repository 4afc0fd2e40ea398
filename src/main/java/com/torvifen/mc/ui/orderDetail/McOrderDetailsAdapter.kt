/*
 * Lists an order's lines, each row showing quantity, description and total as already formatted by
 * McOrderItem.
 */
package com.torvifen.mc.ui.orderDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McOrderItem

/** The lines of an order: quantity, description and line total. */
class McOrderDetailsAdapter : RecyclerView.Adapter<McOrderDetailsAdapter.ViewHolder>() {
    private var items: List<McOrderItem> = emptyList()

    fun updateItems(items: List<McOrderItem>) {
        // Replaces the whole list and redraws every row; there is no diffing, so callers pass the
        // full new list.
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order_detail, parent, false))

    /**
     * Positions come from items, which changes only through updateItems, so they stay within
     * getItemCount.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: McOrderItem) {
            // Every field is set on each bind, so a recycled row keeps nothing of its previous
            // line.
            itemView.findViewById<TextView>(R.id.quantityTextView).text = item.displayQuantity
            itemView.findViewById<TextView>(R.id.descriptionTextView).text = item.description
            itemView.findViewById<TextView>(R.id.priceTextView).text = item.displayTotal
        }
    }
}
