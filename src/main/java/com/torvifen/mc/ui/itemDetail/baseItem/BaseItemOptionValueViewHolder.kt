/*
 * Binds one option value row, showing its display value and price, and turns taps on its remove
 * icon into a RemoveOptionValueClick event that carries the bound value and goes through the
 * subject the adapter handed in.
 */
package com.torvifen.mc.ui.itemDetail.baseItem

import android.view.ViewGroup
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.state.OptionValue
import kotlinx.android.synthetic.main.item_product_option_value.view.*

class BaseItemOptionValueViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<BaseItemOptionValuesAdapter.Event>
) : BaseItemViewHolder<OptionValue, BaseItemOptionValuesAdapter.Event>(
    parent,
    R.layout.item_product_option_value,
    adapterSubject
) {
    companion object {
        const val viewType = 0
    }

    override fun bind(item: OptionValue, position: Int) {
        itemView.optionValueTextView.text = item.displayValue
        itemView.priceTextView.text = item.displayPrice

        // Clicks are throttled before they are used, and when adapterSubject is null the event
        // goes nowhere.
        itemView.removeImageView.throttleClicks().subscribe {
            adapterSubject?.onNext(BaseItemOptionValuesAdapter.Event.RemoveOptionValueClick(item))
        }
    }
}
