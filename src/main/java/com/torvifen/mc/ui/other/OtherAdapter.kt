package com.torvifen.mc.ui.other

import android.view.ViewGroup
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.other.viewHolder.OtherItemViewHolder

/** The entries of the "other" menu. */
class OtherAdapter : BaseAdapter<OtherFeature, OtherFeature>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<OtherFeature, OtherFeature> = OtherItemViewHolder(parent, this)

    override fun areItemsTheSame(oldItem: OtherFeature, newItem: OtherFeature) = oldItem == newItem
}
