/*
 * Binds one SKU option as a text field whose hint is the capitalised option description and whose
 * text is the selected value; a tap only reports that some option was touched.
 */
package com.torvifen.mc.ui.itemDetail.baseItem

import android.view.ViewGroup
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.state.SkuOption
import kotlinx.android.synthetic.main.item_product_feature.view.*
import unnamed.capitalize

class BaseItemSkuOptionViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<Any>
) : BaseItemViewHolder<SkuOption, Any>(
    parent,
    R.layout.item_product_feature,
    adapterSubject
) {
    companion object {
        const val viewType = 0
    }

    override fun bind(item: SkuOption, position: Int) {
        itemView.featureTextInputLayout.hint = item.optionDescription.capitalize()
        // Only the first value marked selected is shown; with none selected the text is set to
        // null, which leaves the field empty.
        itemView.featureTextView.setText(item.values.firstOrNull { it.selected }?.value)
        itemView.featureTextView.setOnClickListener {
            adapterSubject?.onNext(Any())
        }
    }
}
