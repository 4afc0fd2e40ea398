/*
 * Binds one "other" menu entry. A content section takes its title from the item's own text, and
 * every other feature takes it from string resources. A tap sends the item to the adapter's
 * subject.
 */
package com.torvifen.mc.ui.other.viewHolder

import android.view.ViewGroup
import android.widget.TextView
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

/** An entry of the "other" menu; a tap sends its feature. */
open class OtherItemViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<OtherFeature>) :
    BaseItemViewHolder<OtherFeature, OtherFeature>(parent, R.layout.item_other, adapterSubject) {
    override fun bind(item: OtherFeature, position: Int) {
        // As an expression, this when must cover every OtherFeature case, so a new feature fails
        // to compile until it gets a title here.
        itemView.findViewById<TextView>(R.id.titleTextView).text = when (item) {
            is OtherFeature.Content -> item.title
            OtherFeature.MyProfile -> itemView.context.getString(R.string.other_my_profile)
            OtherFeature.MyId -> itemView.context.getString(R.string.other_my_id)
            OtherFeature.Credit -> itemView.context.getString(R.string.other_credit)
            OtherFeature.PointsPrograms -> itemView.context.getString(R.string.other_points_programs)
            OtherFeature.Gallery -> itemView.context.getString(R.string.other_gallery)
            OtherFeature.News -> itemView.context.getString(R.string.other_news)
            OtherFeature.SalesPoints -> itemView.context.getString(R.string.other_sales_points)
            OtherFeature.DeleteAccount -> itemView.context.getString(R.string.other_delete_account)
            OtherFeature.Logout -> itemView.context.getString(R.string.other_logout)
        }
        // Set on every bind, replacing the earlier listener, so a recycled row sends the item it
        // now shows, not a former one.
        itemView.setOnClickListener { adapterSubject.onNext(item) }
    }
}
