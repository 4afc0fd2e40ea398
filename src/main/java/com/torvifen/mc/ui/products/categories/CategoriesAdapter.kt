/*
 * Lists categories, each row built by CategoryViewHolder with this adapter as its event subject.
 */
package com.torvifen.mc.ui.products.categories

import android.view.ViewGroup
import com.torvifen.mc.model.mc.Category
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder

class CategoriesAdapter : BaseAdapter<Category, CategoriesAdapter.Event>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<Category, Event> = CategoryViewHolder(parent, this)

    override fun areItemsTheSame(oldItem: Category, newItem: Category) = oldItem.id == newItem.id

    sealed class Event {
        /**
         * Carries the whole category, not just its id, to whoever handles the tap.
         */
        data class NavigateToProduct(val category: Category) : Event()
    }
}
