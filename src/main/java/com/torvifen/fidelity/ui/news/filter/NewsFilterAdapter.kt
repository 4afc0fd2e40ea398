/*
 * Shows the sales points in the news filter as rows with a name, an image and a selected marker.
 * Rows keep their identity by salesPointId and compare their content by full equality.
 * applyItemChange rebinds a changed row in place with the same fields that
 * NewsFilterViewHolder.bind sets.
 */
package com.torvifen.fidelity.ui.news.filter

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import kotlinx.android.synthetic.main.item_sales_point_filter.view.*
import unnamed.ListItemClickDispatcher

class NewsFilterAdapter(
) : BaseAdapter<NewsFilterViewState.SalesPoint, NewsFilterViewState.SalesPoint>() {
    override fun getItemViewHolder(
        parent: ViewGroup, viewType: Int
    ): BaseItemViewHolder<NewsFilterViewState.SalesPoint, NewsFilterViewState.SalesPoint> {
        return NewsFilterViewHolder(parent, this)
    }

    override fun areContentsTheSame(
        oldItem: NewsFilterViewState.SalesPoint, newItem: NewsFilterViewState.SalesPoint
    ): Boolean {
        return oldItem == newItem
    }

    /**
     * Identity depends only on salesPointId. A row whose selected flag flips is therefore the same
     * item with different content, because areContentsTheSame compares the whole value.
     */
    override fun areItemsTheSame(
        oldItem: NewsFilterViewState.SalesPoint, newItem: NewsFilterViewState.SalesPoint
    ): Boolean {
        return oldItem.salesPointId == newItem.salesPointId
    }

    override fun applyItemChange(
        viewHolder: RecyclerView.ViewHolder, oldItem: NewsFilterViewState.SalesPoint,
        newItem: NewsFilterViewState.SalesPoint
    ) {
        viewHolder.itemView.apply {
            nameTextView.text = newItem.name
            // The click listener is rebuilt around newItem, not oldItem, so it holds the item the
            // row now shows.
            cardView.setOnClickListener(ListItemClickDispatcher(this@NewsFilterAdapter, newItem, 0))
            placeholderImageView.loadUrl(newItem.image)
            // isVisible false sets the marker to GONE, so an unselected row takes no space for it.
            selectedButton.isVisible = newItem.selected
        }
    }
}
