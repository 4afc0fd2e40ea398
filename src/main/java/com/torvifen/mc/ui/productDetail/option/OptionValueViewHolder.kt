/*
 * Binds one option value row with its label, its price and an outlined background that switches to
 * the selected style when the value is selected. Tapping the row emits the value's id on the
 * shared adapter subject.
 */
package com.torvifen.mc.ui.productDetail.option

import android.view.ViewGroup
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.productDetail.ProductDetailViewState
import kotlinx.android.synthetic.main.item_option_value.view.*

class OptionValueViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<String>)
    : BaseItemViewHolder<ProductDetailViewState.OptionValue, String>(
        parent, R.layout.item_option_value, adapterSubject
) {

    override fun bind(item: ProductDetailViewState.OptionValue, position: Int) {
        itemView.optionValueTextView.text = item.displayValue
        itemView.optionValuePriceTextView.text = item.displayPrice
        // takeIf yields itemView only when the value is selected; otherwise it is null and the
        // elvis sets the plain background. setBackgroundResource returns Unit, so the elvis never
        // runs after the selected branch.
        itemView.takeIf { item.selected }?.optionValueConstraintLayout
            ?.setBackgroundResource(R.drawable.bg_outlined_selected) ?: itemView.optionValueConstraintLayout
            .setBackgroundResource(R.drawable.bg_outlined)

        // The listener is replaced on each bind, so it emits the id of the currently bound item.
        itemView.optionValueConstraintLayout.setOnClickListener { adapterSubject.onNext(item.id) }
    }
}
