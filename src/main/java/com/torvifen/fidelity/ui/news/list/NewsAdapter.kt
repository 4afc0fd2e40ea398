/*
 * Shows News items as cards with a title, HTML-rendered text, an image and an "over" badge.
 * NewsViewHolder creates the rows. Items keep their identity by id and compare their content by
 * full equality. applyItemChange rebinds a changed card in place using the same fields as
 * NewsViewHolder.bind.
 */
package com.torvifen.fidelity.ui.news.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.common.fromHtml
import com.torvifen.mc.model.mc.News
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import kotlinx.android.synthetic.main.item_news.view.*
import unnamed.NewsItemClickListener

class NewsAdapter(
) : BaseAdapter<News, News>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<News, News> {
        return NewsViewHolder(parent, this)
    }

    override fun areContentsTheSame(oldItem: News, newItem: News): Boolean {
        return oldItem == newItem
    }

    /**
     * Two News values with the same id are the same row even if their title or text differ. Those
     * differences count as a content change.
     */
    override fun areItemsTheSame(oldItem: News, newItem: News): Boolean {
        return oldItem.id == newItem.id
    }

    override fun applyItemChange(
        viewHolder: RecyclerView.ViewHolder, oldItem: News,
        newItem: News
    ) {
        viewHolder.itemView.apply {
            titleTextView.text = newItem.title
            // The text is parsed with fromHtml, so markup in the text appears as formatting rather
            // than raw tags.
            descriptionTextView.text = newItem.text.fromHtml()
            placeholderImageView.loadUrl(newItem.image)
            // GONE rather than INVISIBLE, so a news item that is not over leaves no blank space
            // where the badge would be.
            overTextView.visibility = if (newItem.isOver) View.VISIBLE else View.GONE

            // The listener is rebuilt around newItem so that a card updated in place holds its
            // current News value.
            materialCardView.setOnClickListener(
                NewsItemClickListener(
                    this@NewsAdapter,
                    newItem,
                    0
                )
            )
        }
    }
}
