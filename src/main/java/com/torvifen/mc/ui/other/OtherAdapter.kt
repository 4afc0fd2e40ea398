/*
 * Lists the "other" menu entries, giving the last position its own view holder for logging out,
 * whatever item sits there.
 */
package com.torvifen.mc.ui.other

import android.view.ViewGroup
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.other.viewHolder.LogoutItemViewHolder
import com.torvifen.mc.ui.other.viewHolder.OtherItemViewHolder

/** The entries of the "other" menu; the last one logs out. */
class OtherAdapter : BaseAdapter<OtherFeature, OtherFeature>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<OtherFeature, OtherFeature> =
        if (viewType == LOGOUT_VIEW_TYPE) LogoutItemViewHolder(parent, this) else OtherItemViewHolder(parent, this)

    /**
     * Chosen by position, not by item: with eleven items, position 10 gets LOGOUT_VIEW_TYPE and
     * positions 0 to 9 get the base type.
     */
    override fun getItemViewType(position: Int) = if (position == itemCount - 1) LOGOUT_VIEW_TYPE else super.getItemViewType(position)

    /**
     * Items match by equality, not by an id field.
     */
    override fun areItemsTheSame(oldItem: OtherFeature, newItem: OtherFeature) = oldItem == newItem

    companion object {
        private const val LOGOUT_VIEW_TYPE = 1
    }
}
