/*
 * Shows one product feature as a label above a horizontal list of its values, each rendered by
 * FeatureValuesAdapter. Click events from that inner list are forwarded into this holder's event
 * stream, so listeners of the outer adapter receive value clicks.
 */
package com.torvifen.mc.ui.productDetail.feature

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.common.android.ListItemDecorationHorizontal
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.productDetail.ProductDetailViewState

class FeatureViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<FeaturesAdapter.Event>)
    : BaseItemViewHolder<ProductDetailViewState.Feature, FeaturesAdapter.Event>(parent, R.layout.item_feature, adapterSubject) {

    /**
     * One inner adapter per holder, created once and refilled with new values on every bind.
     */
    private val valuesAdapter = FeatureValuesAdapter()

    init {
        itemView.findViewById<RecyclerView>(R.id.featureValuesRecyclerView).also { recyclerView ->
            recyclerView.adapter = valuesAdapter
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.addItemDecoration(ListItemDecorationHorizontal(10))
        }

        // Subscribed once in init rather than in bind, so rebinding the holder does not add more
        // forwarders.
        valuesAdapter.adapterEvents.subscribe { adapterEventPublishSubject.onNext(it) }
    }

    override fun bind(item: ProductDetailViewState.Feature, position: Int) {
        itemView.findViewById<TextView>(R.id.optionTextView).text = item.optionDescription

        valuesAdapter.updateItems(item.values)

        // indexOfFirst returns -1 when nothing is selected, which matches
        // RecyclerView.NO_POSITION, so the list keeps its scroll position; with values [S,
        // M(selected), L] it scrolls to index 1.
        val firstIndex = item.values.indexOfFirst { it.selected }

        if (firstIndex != RecyclerView.NO_POSITION) {
            itemView.findViewById<RecyclerView>(R.id.featureValuesRecyclerView).layoutManager?.scrollToPosition(firstIndex)
        }
    }
}
