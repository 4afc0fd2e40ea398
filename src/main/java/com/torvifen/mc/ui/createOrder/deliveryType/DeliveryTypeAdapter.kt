package com.torvifen.mc.ui.createOrder.deliveryType

import android.view.ViewGroup
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.createOrder.viewState.DeliveryType

/** The delivery types of the order form; a tap sends the type. */
class DeliveryTypeAdapter : BaseAdapter<DeliveryType, DeliveryType>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<DeliveryType, DeliveryType> = DeliveryTypeViewHolder(parent, this)

    /**
     * Rows are matched by delivery type, so a change of selection updates the same row.
     */
    override fun areItemsTheSame(oldItem: DeliveryType, newItem: DeliveryType): Boolean = oldItem.value == newItem.value
}
