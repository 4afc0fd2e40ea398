/*
 * Binds one SKU row with description, stock and price text, dims it when stock is used up, and
 * shows it only if it is selected or available.
 */
package com.torvifen.mc.ui.itemDetail.baseItem.skus

import android.view.View
import android.view.ViewGroup
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.state.Sku
import kotlinx.android.synthetic.main.item_sku.view.*
import java.math.BigDecimal
import unnamed.ListItemClickDispatcher

class SkuViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<SkusAdapter.Event>) : BaseItemViewHolder<Sku, SkusAdapter.Event>(parent, R.layout.item_sku, adapterSubject) {

    override fun bind(item: Sku, position: Int) {
        itemView.descriptionTextView.text = item.description
        itemView.stockLevelTextView.text = item.displayStockLevel
        itemView.priceTextView.text = item.displayPrice
        // A stock level of 0 or below dims the row to 0.2 alpha, while a null stock level keeps
        // full opacity.
        if (item.skuStockLevel != null && item.skuStockLevel <= BigDecimal.ZERO) itemView.constraintLayout.alpha = 0.2f
        else itemView.constraintLayout.alpha = 1f

        // A dimmed (out-of-stock) row ignores the click.
        itemView.constraintLayout.setOnClickListener(ListItemClickDispatcher(item, this, 2))
        // Selected is checked first, so a selected SKU stays visible even if it is not available,
        // and any other unavailable SKU is removed from the layout with GONE.
        if (item.selected) {
            itemView.constraintLayout.visibility = View.VISIBLE
            itemView.constraintLayout.setBackgroundResource(R.drawable.bg_outlined_selected)
        } else if (item.available) {
            itemView.constraintLayout.visibility = View.VISIBLE
            itemView.constraintLayout.setBackgroundResource(R.drawable.bg_outlined)
        } else {
            itemView.constraintLayout.visibility = View.GONE
        }
    }
}
