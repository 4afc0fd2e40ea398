/*
 * Declares three list adapters for choosing a SKU: the SKU options, the values of one option, and
 * the SKUs themselves. Each adapter declares its own event type and creates a single view holder
 * kind, passing itself as the subject for that holder's events. Rows are matched by their own id
 * field, which is the option id, the option value id or the SKU id.
 */
package com.torvifen.mc.ui.itemDetail.baseItem.skus

import android.view.ViewGroup
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.itemDetail.baseItem.state.Sku
import com.torvifen.mc.ui.itemDetail.baseItem.state.SkuOption
import com.torvifen.mc.ui.itemDetail.baseItem.state.SkuOptionValue

/** The SKU options, each a row of its values. */
class SkuOptionsAdapter : BaseAdapter<SkuOption, SkuOptionsAdapter.Event>() {
    sealed class Event {
        data class SkuOptionValueItemClicked(val skuOptionValue: SkuOptionValue) : Event()
    }

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<SkuOption, Event> = SkuOptionViewHolder(parent, this)

    /**
     * Only optionId decides identity, so an option whose values changed still counts as the same
     * row.
     */
    override fun areItemsTheSame(oldItem: SkuOption, newItem: SkuOption) = oldItem.optionId == newItem.optionId
}

/** The values of one SKU option. */
class SkuOptionValuesAdapter : BaseAdapter<SkuOptionValue, SkuOptionValuesAdapter.Event>() {
    sealed class Event {
        data class SkuOptionValueClickEvent(val skuOptionValue: SkuOptionValue) : Event()
    }

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<SkuOptionValue, Event> = SkuOptionValueViewHolder(parent, this)

    /**
     * Selected and available flags are left out of identity; a value keeps its row when they
     * change.
     */
    override fun areItemsTheSame(oldItem: SkuOptionValue, newItem: SkuOptionValue) = oldItem.optionValueId == newItem.optionValueId
}

/** The SKUs to choose from. */
class SkusAdapter : BaseAdapter<Sku, SkusAdapter.Event>() {
    sealed class Event {
        data class SkuItemSelected(val sku: Sku) : Event()
    }

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<Sku, Event> = SkuViewHolder(parent, this)

    /**
     * A SKU is the same row while its skuId is unchanged, whatever its selection or stock.
     */
    override fun areItemsTheSame(oldItem: Sku, newItem: Sku) = oldItem.skuId == newItem.skuId
}
