/*
 * Shows products through BaseAdapter, each row a ProductViewHolder given this adapter;
 * Event.Product carries a product.
 */
package com.torvifen.mc.ui.products.products

import android.view.ViewGroup
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.model.mc.Product as ProductModel

class ProductsAdapter : BaseAdapter<ProductModel, ProductsAdapter.Event>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<ProductModel, Event> = ProductViewHolder(parent, this)

    /**
     * Rows match by id only, so a changed product with the same id counts as the same item.
     */
    override fun areItemsTheSame(oldItem: ProductModel, newItem: ProductModel) = oldItem.id == newItem.id

    sealed class Event {
        data class Product(val product: ProductModel) : Event()
    }
}
