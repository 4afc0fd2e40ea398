/*
 * Shows one SKU option as a caption above a horizontal row of its values, nested as an inner list
 * with its own adapter. The holder builds that inner adapter once and forwards its value clicks up
 * as option-level events. Each bind only swaps in the option's values and scrolls the row to the
 * selected one.
 */
package com.torvifen.mc.ui.itemDetail.baseItem.skus

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.common.android.ListItemDecorationHorizontal
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.state.SkuOption
import kotlinx.android.synthetic.main.item_feature.view.*

class SkuOptionViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<SkuOptionsAdapter.Event>) : BaseItemViewHolder<SkuOption, SkuOptionsAdapter.Event>(parent, R.layout.item_feature, adapterSubject) {
    private val valuesAdapter: SkuOptionValuesAdapter

    // Done once per holder, so a recycled holder keeps the same inner adapter and a single
    // forwarding subscription.
    init {
        valuesAdapter = SkuOptionValuesAdapter()
        with(itemView.featureValuesRecyclerView) {
            adapter = valuesAdapter
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(ListItemDecorationHorizontal(10))
        }
        // Forwards value clicks of the inner list as option events
        valuesAdapter.getAdapterEvents().subscribe { event ->
            if (event is SkuOptionValuesAdapter.Event.SkuOptionValueClickEvent)
                adapterSubject.emitNext(SkuOptionsAdapter.Event.SkuOptionValueItemClicked(event.skuOptionValue))
        }
    }

    override fun bind(item: SkuOption, position: Int) {
        itemView.optionTextView.text = item.optionDescription
        valuesAdapter.updateItems(item.values)
        // indexOfFirst returns -1 when nothing is selected, which equals NO_POSITION. For values
        // [S, M selected, L] it gives 1, and the row scrolls to M.
        val selectedIndex = item.values.indexOfFirst { it.selected }
        if (selectedIndex != RecyclerView.NO_POSITION)
            itemView.featureValuesRecyclerView.layoutManager?.scrollToPosition(selectedIndex)
    }
}
