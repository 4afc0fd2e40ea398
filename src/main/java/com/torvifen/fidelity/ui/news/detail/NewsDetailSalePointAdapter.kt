/*
 * Lists the sales points of a communication with one row layout. The adapter matches rows by sales
 * point id and compares their shown fields to decide on rebinding. Each holder loads the image and
 * sets the name and address.
 */
package com.torvifen.fidelity.ui.news.detail

import android.view.ViewGroup
import android.widget.TextView
import com.torvifen.fidelity.R
import com.torvifen.mc.common.android.view.PlaceholderImageView
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

/** The sales points a communication is for: image, name and address. */
class NewsDetailSalePointAdapter : BaseAdapter<NewsDetailViewState.SalesPoint, NewsDetailViewState.SalesPoint>() {
    /**
     * Every row uses the same holder, with the adapter passed in as its subject.
     */
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int) = NewsDetailSalePointViewHolder(parent, this)

    override fun areItemsTheSame(oldItem: NewsDetailViewState.SalesPoint, newItem: NewsDetailViewState.SalesPoint) =
        oldItem.salesPointId == newItem.salesPointId

    /**
     * Compares exactly the three fields that bind shows, so a change in any of them rebinds the
     * row.
     */
    override fun areContentsTheSame(oldItem: NewsDetailViewState.SalesPoint, newItem: NewsDetailViewState.SalesPoint) =
        oldItem.name == newItem.name && oldItem.image == newItem.image && oldItem.address == newItem.address
}

class NewsDetailSalePointViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<NewsDetailViewState.SalesPoint>) :
    BaseItemViewHolder<NewsDetailViewState.SalesPoint, NewsDetailViewState.SalesPoint>(parent, R.layout.item_sales_point_simple, adapterSubject) {
    override fun bind(item: NewsDetailViewState.SalesPoint, position: Int) {
        // The image is loaded from its URL through the placeholder view.
        itemView.findViewById<PlaceholderImageView>(R.id.placeholderImageView).loadUrl(item.image)
        itemView.findViewById<TextView>(R.id.nameTextView).text = item.name
        itemView.findViewById<TextView>(R.id.addressTextView).text = item.address
    }
}
