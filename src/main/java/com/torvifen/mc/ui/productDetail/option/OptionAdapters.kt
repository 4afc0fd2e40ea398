package com.torvifen.mc.ui.productDetail.option

import android.view.ViewGroup
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.productDetail.ProductDetailViewState
import io.reactivex.Observable

/** The options of one type of value, each a row of its values; the rows pass on the ids of the values tapped. */
class OptionsAdapter : BaseAdapter<ProductDetailViewState.Option, String>() {
    /**
     * Named apart because the getter would otherwise clash on the JVM with the inherited
     * getAdapterEvents().
     */
    val adapterEvents: Observable<String>
        @JvmName("adapterEventsOfOptions") get() = getAdapterEvents()

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<ProductDetailViewState.Option, String> = OptionViewHolder(parent, this)

    /**
     * Rows are matched by description, so two options with the same description count as the same
     * row.
     */
    override fun areItemsTheSame(oldItem: ProductDetailViewState.Option, newItem: ProductDetailViewState.Option) = oldItem.optionDescription == newItem.optionDescription
}

/** The values of one option; a tap sends the value's id. */
class OptionValuesAdapter : BaseAdapter<ProductDetailViewState.OptionValue, String>() {
    val adapterEvents: Observable<String>
        /**
         * Named apart so the getter's JVM name does not clash with the inherited
         * getAdapterEvents().
         */
        @JvmName("adapterEventsOfValues") get() = getAdapterEvents()

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<ProductDetailViewState.OptionValue, String> = OptionValueViewHolder(parent, this)

    /**
     * Values are matched by id; the id is also what a tap sends.
     */
    override fun areItemsTheSame(oldItem: ProductDetailViewState.OptionValue, newItem: ProductDetailViewState.OptionValue) = oldItem.id == newItem.id
}
