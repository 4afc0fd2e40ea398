/*
 * Binds one history string to a row and turns throttled clicks on its text and icon into
 * ItemClicked and DeleteClicked events on the subject the adapter passes in.
 */
package com.torvifen.mc.ui.products.search

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

class SearchProductsViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<SearchProductsAdapter.Event>
) : BaseItemViewHolder<String, SearchProductsAdapter.Event>(parent,
    R.layout.item_search,
    adapterSubject) {
    companion object {
        internal const val DEFAULT_TYPE = 0
    }

    override fun bind(item: String, position: Int) {
        itemView.findViewById<TextView>(R.id.textView)
            .throttleClicks()
            .subscribe {
                // The event carries the bound string itself, which the fragment uses as the query
                // to open or as the entry to delete.
                this.subject.onNext(SearchProductsAdapter.Event.ItemClicked(item))
            }
        itemView.findViewById<ImageView>(R.id.imageView)
            .throttleClicks()
            .subscribe {
                this.subject.onNext(SearchProductsAdapter.Event.DeleteClicked(item))
            }
        itemView.findViewById<TextView>(R.id.textView).text = item
    }
}
