/*
 * Shows a content section's pages as rows. The adapter makes a ContentItemViewHolder for each row
 * and passes itself to it as the subject. Each holder pushes its page into that subject when its
 * row is tapped.
 */
package com.torvifen.fidelity.ui.content.content

import android.view.ViewGroup
import android.widget.TextView
import com.torvifen.fidelity.R
import com.torvifen.mc.model.mc.Content
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

/** The pages of a content section; a tapped row sends its page. */
class ContentAdapter : BaseAdapter<Content.Item, Content.Item>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<Content.Item, Content.Item> =
        ContentItemViewHolder(parent, this)

    /**
     * Two rows count as the same page when their ids match, whatever their titles.
     */
    override fun areItemsTheSame(oldItem: Content.Item, newItem: Content.Item) = oldItem.id == newItem.id
}

class ContentItemViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<Content.Item>) :
    BaseItemViewHolder<Content.Item, Content.Item>(parent, R.layout.item_content, adapterSubject) {
    override fun bind(item: Content.Item, position: Int) {
        itemView.findViewById<TextView>(R.id.titleTextView).text = item.title
        // The listener is set again on every bind, so a recycled row sends the page it shows now.
        itemView.setOnClickListener { adapterSubject.onNext(item) }
    }
}
