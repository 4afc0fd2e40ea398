/*
 * Binds one option row that holds a title and a nested list of its values. Each holder owns one
 * OptionValuesAdapter, set up once in init, and bind only swaps that adapter's items. Clicks on
 * nested values are relayed upward through this holder's adapter subject.
 */
package com.torvifen.mc.ui.productDetail.option

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvifen.mc.common.android.ListItemDecoration
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.productDetail.ProductDetailViewState
import kotlinx.android.synthetic.main.item_option.view.*

class OptionViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<String>)
    : BaseItemViewHolder<ProductDetailViewState.Option, String>(
        parent, R.layout.item_option, adapterSubject
) {

    // Lives as long as the holder, so a recycled holder reuses it for a different option.
    private val valuesAdapter: OptionValuesAdapter = OptionValuesAdapter()

    init {
        itemView.optionValuesRecyclerView.apply {
            adapter = valuesAdapter
            layoutManager = LinearLayoutManager(itemView.context)
            addItemDecoration(ListItemDecoration(15))
        }
        // Forward the nested values' events to this holder's adapter
        valuesAdapter.adapterEvents.subscribe { adapterSubject.onNext(it) }
    }

    // bind adds no subscription, so the single one made in init serves every item bound to this
    // holder.
    override fun bind(item: ProductDetailViewState.Option, position: Int) {
        itemView.optionTextView.text = item.optionDescription
        // Replaces the nested list with this option's values in one call.
        valuesAdapter.updateItems(item.values)
    }
}
