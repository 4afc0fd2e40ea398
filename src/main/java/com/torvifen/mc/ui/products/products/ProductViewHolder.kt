/*
 * Shows one product in a grid card with its image, description and price. A tap on the card
 * reaches ProductsAdapter's event stream as an Event.Product that carries the bound product.
 */
package com.torvifen.mc.ui.products.products

import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.torvifen.mc.common.android.view.PlaceholderImageView
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.Product
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

class ProductViewHolder(parent: ViewGroup,
                                adapterSubject: ISubjectAdapter<ProductsAdapter.Event>
                                 )
    : BaseItemViewHolder<Product, ProductsAdapter.Event>(parent, R.layout.item_product, adapterSubject) {

    override fun bind(item: Product, position: Int) {
        // Clicks are throttled before they are sent, so rapid repeated taps produce fewer events
        // than taps, and the lambda captures the item from this bind call.
        itemView.findViewById<CardView>(R.id.cardView).throttleClicks().subscribe { sendClickEvent(ProductsAdapter.Event.Product(item)) }
        itemView.findViewById<PlaceholderImageView>(R.id.imageView).loadUrl(item.imageUrl)
        itemView.findViewById<TextView>(R.id.descriptionTextView).text = item.description
        itemView.findViewById<TextView>(R.id.priceTextView).text = item.price
    }
}
