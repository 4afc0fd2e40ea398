/*
 * Lists SKU options with BaseItemSkuOptionViewHolder and passes itself as that holder's event
 * subject, so option taps reach whoever listens to this adapter. Rows are matched by optionId and
 * compared by equality. A changed row is patched in place through applyItemChange rather than
 * bound again.
 */
package com.torvifen.mc.ui.itemDetail.baseItem

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.itemDetail.baseItem.state.SkuOption
import kotlinx.android.synthetic.main.item_product_feature.view.*
import unnamed.capitalize

class BaseItemSkuOptionsAdapter : BaseAdapter<SkuOption, Any>() {
    override val emptyViewEnabled = false

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<SkuOption, Any> = BaseItemSkuOptionViewHolder(
        parent,
        this
    )

    override fun areContentsTheSame(oldItem: SkuOption, newItem: SkuOption) = (oldItem == newItem)

    override fun areItemsTheSame(oldItem: SkuOption, newItem: SkuOption) = (oldItem.optionId == newItem.optionId)

    /**
     * Writes the hint and the text only when they differ from what is on screen. It uses the same
     * capitalisation and first-selected rule as the holder's bind, so a patched row looks the same
     * as a freshly bound one.
     */
    override fun applyItemChange(viewHolder: RecyclerView.ViewHolder, oldItem: SkuOption, newItem: SkuOption) {
        viewHolder.itemView.let { itemView ->
            if (newItem.optionDescription.capitalize() != itemView.featureTextInputLayout.hint) {
                itemView.featureTextInputLayout.hint = newItem.optionDescription.capitalize()
            }
            val selectedValue = newItem.values.firstOrNull { it.selected }?.value
            if (selectedValue != itemView.featureTextView.text?.toString()) {
                itemView.featureTextView.setText(selectedValue)
            }
        }
    }
}
