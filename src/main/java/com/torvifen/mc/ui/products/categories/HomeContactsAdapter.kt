/*
 * Feeds a list of sales points to HomeContactViewHolder cards. New rows are filled by the view
 * holder's bind, and applyItemChange refills an existing row from the new item using the same
 * steps. Both places must change together when the card's fields or layout change.
 */
package com.torvifen.mc.ui.products.categories

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.torvifen.mc.common.android.view.PlaceholderImageView
import com.torvifen.mc.core.R
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder

class HomeContactsAdapter : BaseAdapter<FiAccount.SalesPoint, FiAccount.SalesPoint>() {

    /**
     * Both checks use full equality, so an item that differs in any compared field never counts as
     * the same row.
     */
    override fun areItemsTheSame(oldItem: FiAccount.SalesPoint, newItem: FiAccount.SalesPoint): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: FiAccount.SalesPoint, newItem: FiAccount.SalesPoint): Boolean = oldItem == newItem

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<FiAccount.SalesPoint, FiAccount.SalesPoint>
        = HomeContactViewHolder(parent, this)

    /**
     * Rewrites every field on the reused view and replaces the click listener, so later clicks
     * report newItem and not oldItem.
     */
    override fun applyItemChange(viewHolder: RecyclerView.ViewHolder, oldItem: FiAccount.SalesPoint, newItem: FiAccount.SalesPoint) {
        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(R.id.nameTextView).text = newItem.salesPointName
        itemView.findViewById<TextView>(R.id.addressTextView).text =
                when (newItem) {
                    is FiAccount.SalesPoint.Phone -> newItem.phoneNumber
                    is FiAccount.SalesPoint.Email -> newItem.email
                    is FiAccount.SalesPoint.City -> newItem.city
                }
        itemView.findViewById<PlaceholderImageView>(R.id.placeholderImageView).loadUrl(newItem.imgUrl)
        itemView.findViewById<MaterialCardView>(R.id.materialCardView).setOnClickListener { itemClick(newItem) }
    }
}
