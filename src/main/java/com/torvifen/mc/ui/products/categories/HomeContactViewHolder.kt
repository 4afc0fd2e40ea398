/*
 * Binds one sales point into a simple card: a name line, a second line whose text depends on the
 * sales point's kind, an image loaded from its URL, and a card click that passes the item to
 * itemClick. HomeContactsAdapter creates this holder and repeats the same binding steps when an
 * item changes.
 */
package com.torvifen.mc.ui.products.categories

import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.torvifen.mc.common.android.view.PlaceholderImageView
import com.torvifen.mc.core.R
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

class HomeContactViewHolder(parent: ViewGroup,
                                  adapterSubject: ISubjectAdapter<FiAccount.SalesPoint>
                                 )
    : BaseItemViewHolder<FiAccount.SalesPoint, FiAccount.SalesPoint>(parent, R.layout.item_sales_point_simple, adapterSubject) {

    override fun bind(item: FiAccount.SalesPoint, position: Int) {
        itemView.findViewById<TextView>(R.id.nameTextView).text = item.salesPointName
        // The when has no else branch, so a new SalesPoint subtype will not compile here until it
        // gets its own branch.
        itemView.findViewById<TextView>(R.id.addressTextView).text =
            when (item) {
                        is FiAccount.SalesPoint.Phone -> item.phoneNumber
                        is FiAccount.SalesPoint.Email -> item.email
                        is FiAccount.SalesPoint.City -> item.city
                    }
        itemView.findViewById<PlaceholderImageView>(R.id.placeholderImageView).loadUrl(item.imgUrl)
        itemView.findViewById<MaterialCardView>(R.id.materialCardView).setOnClickListener { itemClick(item) }
    }
}
