/*
 * Renders one SKU option value as a text chip whose outline shows its state, and reports taps on
 * the chip as a value click event through the adapter subject.
 */
package com.torvifen.mc.ui.itemDetail.baseItem.skus

import android.view.ViewGroup
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.state.SkuOptionValue
import kotlinx.android.synthetic.main.item_feature_value.view.*

class SkuOptionValueViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<SkuOptionValuesAdapter.Event>) : BaseItemViewHolder<SkuOptionValue, SkuOptionValuesAdapter.Event>(parent, R.layout.item_feature_value, adapterSubject) {
    override fun bind(item: SkuOptionValue, position: Int) {
        itemView.featureValueTextView.text = item.value
        with(itemView.featureValueTextView) {
            // Selected wins over available, so a value that is both gets the selected outline, and
            // a value that is neither gets the dashed one.
            when {
                item.selected -> setBackgroundResource(R.drawable.bg_outlined_selected)
                item.available -> setBackgroundResource(R.drawable.bg_outlined)
                else -> setBackgroundResource(R.drawable.bg_outlined_dashed)
            }
        }
        // The emitted event carries the item bound at this call.
        itemView.featureValueTextView.throttleClicks().subscribe { adapterSubject.emitNext(SkuOptionValuesAdapter.Event.SkuOptionValueClickEvent(item)) }
    }
}
