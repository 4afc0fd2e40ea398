/*
 * Binds one Category into an item_category row: the image is loaded from imageUrl, and the
 * description goes into the text view. Taps on the row's root layout are throttled and pushed into
 * the adapter's subject as NavigateToProduct events. CategoriesFragment observes those events and
 * navigates.
 */
package com.torvifen.mc.ui.products.categories

import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvifen.mc.common.android.view.PlaceholderImageView
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.Category
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

class CategoryViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<CategoriesAdapter.Event>) :
    BaseItemViewHolder<Category, CategoriesAdapter.Event>(
        parent,
        R.layout.item_category,
        adapterSubject
    ) {

    override fun bind(item: Category, position: Int) {
        // throttleClicks limits rapid repeated taps, so a double tap does not push two navigation
        // events.
        itemView.findViewById<ConstraintLayout>(R.id.constraintLayout).throttleClicks()
            .subscribe {
                adapterSubject.onNext(CategoriesAdapter.Event.NavigateToProduct(item))
            }
        itemView.findViewById<PlaceholderImageView>(R.id.imageView).loadUrl(item.imageUrl)
        itemView.findViewById<TextView>(R.id.textView).text = item.description
    }

    companion object {
        const val VIEW_TYPE = 0
    }

}
