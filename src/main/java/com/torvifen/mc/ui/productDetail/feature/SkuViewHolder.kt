package com.torvifen.mc.ui.productDetail.feature

import android.view.ViewGroup
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.productDetail.ProductDetailViewState.Sku
import kotlinx.android.synthetic.main.item_sku.view.*
import java.math.BigDecimal
import unnamed.ActionConsumer

class SkuViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<SkusAdapter.Event>
) : BaseItemViewHolder<Sku, SkusAdapter.Event>(
    parent, R.layout.item_sku, adapterSubject
) {

    override fun bind(item: Sku, position: Int) {
        itemView.descriptionTextView.text = item.description
        itemView.stockLevelTextView.text = item.displayStockLevel
        itemView.priceTextView.text = item.displayPrice

        // A null stock level counts as in stock, and only zero or negative values dim the row to
        // 0.2.
        if (item.stockLevel != null && item.stockLevel <= BigDecimal.ZERO) {
            itemView.constraintLayout.alpha = 0.2f
        } else {
            itemView.constraintLayout.alpha = 1f
        }

        // A new click subscription is made on every bind and is never disposed here, so a recycled
        // holder can send a ClickEvent for the item it showed before. An out-of-stock SKU sends none.
        itemView.constraintLayout.throttleClicks().subscribe(ActionConsumer(item, this, 1))

        // Selection wins over availability, and an unselected SKU that is not available gets the
        // dashed outline.
        if (item.selected) {
            itemView.constraintLayout.setBackgroundResource(R.drawable.bg_outlined_selected)
        } else {
            if (item.available) {
                itemView.constraintLayout.setBackgroundResource(R.drawable.bg_outlined)
            } else {
                itemView.constraintLayout.setBackgroundResource(R.drawable.bg_outlined_dashed)
            }
        }
    }
}
