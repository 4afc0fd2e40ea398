package com.torvifen.mc.ui.other.viewHolder

import android.view.ViewGroup
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.ui.base.ISubjectAdapter
import unnamed.ClickDispatcher

/** The "other" menu's entry that logs out; a tap sends it through [ClickDispatcher]. */
class LogoutItemViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<OtherFeature>) : OtherItemViewHolder(parent, adapterSubject) {
    override fun bind(item: OtherFeature, position: Int) {
        super.bind(item, position)
        // Replaces the listener set by super.bind, so a tap goes through ClickDispatcher and not
        // straight to the adapter subject.
        itemView.setOnClickListener(ClickDispatcher(this, item, 2))
    }
}
