/*
 * Binds one news card: its title, its text parsed from HTML, its image, the "over" badge and a
 * click listener built from the item. This matches what NewsAdapter.applyItemChange sets when a
 * card changes in place.
 */
package com.torvifen.fidelity.ui.news.list

import android.view.View
import android.view.ViewGroup
import com.torvifen.fidelity.R
import com.torvifen.mc.common.fromHtml
import com.torvifen.mc.model.mc.News
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import kotlinx.android.synthetic.main.item_news.view.*
import unnamed.MultiClickListener

class NewsViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<News>
) :
    BaseItemViewHolder<News, News>(
        parent, R.layout.item_news, adapterSubject
    ) {
    override fun bind(item: News, position: Int) {
        itemView.run {
            titleTextView.text = item.title
            descriptionTextView.text = item.text.fromHtml()
            placeholderImageView.loadUrl(item.image)
            // The badge shows only when isOver is true. Otherwise it is GONE, so it takes no
            // layout space.
            overTextView.visibility = if (item.isOver) View.VISIBLE else View.GONE
            materialCardView.setOnClickListener(MultiClickListener(this@NewsViewHolder, item, 1))
        }
    }
}
