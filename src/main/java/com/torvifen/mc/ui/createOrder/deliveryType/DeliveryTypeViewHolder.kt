/*
 * Binds one delivery type into the selection row, showing its text and, for the selected entry
 * only, the image button.
 */
package com.torvifen.mc.ui.createOrder.deliveryType

import android.view.View
import android.view.ViewGroup
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.createOrder.viewState.DeliveryType
import kotlinx.android.synthetic.main.item_selection.view.*

class DeliveryTypeViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<DeliveryType>
): BaseItemViewHolder<DeliveryType, DeliveryType>(parent, R.layout.item_selection, adapterSubject) {

    override fun bind(item: DeliveryType, position: Int) {

        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows.
        itemView.linearLayout.setOnClickListener {
            onItemSelected(item)
        }

        itemView.textView.text = item.displayType

        itemView.imageButton.visibility = if(item.selected) View.VISIBLE else View.GONE
    }
}
