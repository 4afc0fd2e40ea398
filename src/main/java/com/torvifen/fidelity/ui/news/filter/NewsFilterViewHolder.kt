/*
 * Binds one sales-point filter row: its name, its image, the visibility of the selected marker,
 * and a card click listener built from the item. adapterSubject is handed to the base holder.
 */
package com.torvifen.fidelity.ui.news.filter

import android.view.ViewGroup
import androidx.core.view.isVisible
import com.torvifen.fidelity.R
import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import kotlinx.android.synthetic.main.item_sales_point_filter.view.*
import unnamed.ItemClickListener

class NewsFilterViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<NewsFilterViewState.SalesPoint>
) :
    BaseItemViewHolder<NewsFilterViewState.SalesPoint, NewsFilterViewState.SalesPoint>(
        parent, R.layout.item_sales_point_filter, adapterSubject
    ) {
    /**
     * This sets the same four fields as NewsFilterAdapter.applyItemChange, so a row looks the same
     * whether it was bound fresh or updated in place. Keep the two in step.
     */
    override fun bind(item: NewsFilterViewState.SalesPoint, position: Int) {
        itemView.run {
            nameTextView.text = item.name
            cardView.setOnClickListener(ItemClickListener(this@NewsFilterViewHolder, item, 0))
            placeholderImageView.loadUrl(item.image)
            selectedButton.isVisible = item.selected
        }
    }
}
