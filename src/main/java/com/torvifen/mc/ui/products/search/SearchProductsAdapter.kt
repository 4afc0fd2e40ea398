/*
 * Rows are plain strings, each built by SearchProductsViewHolder with this adapter; both Event
 * kinds carry a row's text.
 */
package com.torvifen.mc.ui.products.search

import android.view.ViewGroup
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder

/** The search history; a row is a search's text. */
class SearchProductsAdapter : BaseAdapter<String, SearchProductsAdapter.Event>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<String, Event> = SearchProductsViewHolder(parent, this)

    /**
     * Two rows with equal text count as the same item.
     */
    override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

    sealed class Event {
        data class ItemClicked(val item: String) : Event()
        data class DeleteClicked(val item: String) : Event()
    }
}
