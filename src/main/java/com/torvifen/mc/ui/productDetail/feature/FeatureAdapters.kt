/*
 * Holds the adapters of the features dialog: feature rows, the values within a row, and SKUs.
 * Value clicks are also typed as FeaturesAdapter.Event, so they can pass through the feature rows'
 * stream. ProductDetailViewModel.handleEvent matches FeatureValuesAdapter.Event.Clicked and
 * SkusAdapter.Event.ClickEvent.
 */
package com.torvifen.mc.ui.productDetail.feature

import android.view.ViewGroup
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.productDetail.ProductDetailViewState
import io.reactivex.Observable

/** The product's features, each a row of its values; the rows pass on their values' clicks. */
class FeaturesAdapter : BaseAdapter<ProductDetailViewState.Feature, FeaturesAdapter.Event>() {
    /**
     * Abstract so that value events can subclass it and travel as feature events.
     */
    abstract class Event

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<ProductDetailViewState.Feature, Event> = FeatureViewHolder(parent, this)

    override fun areItemsTheSame(oldItem: ProductDetailViewState.Feature, newItem: ProductDetailViewState.Feature) = oldItem.optionDescription == newItem.optionDescription
}

/** The values of one feature. */
class FeatureValuesAdapter : BaseAdapter<ProductDetailViewState.FeatureValue, FeatureValuesAdapter.Event>() {
    sealed class Event : FeaturesAdapter.Event() {
        data class Clicked(val item: ProductDetailViewState.FeatureValue, val position: Int) : Event()
    }

    val adapterEvents: Observable<Event>
        @JvmName("adapterEventsOfValues") get() = getAdapterEvents()

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<ProductDetailViewState.FeatureValue, Event> = FeatureValueViewHolder(parent, this)

    /**
     * Values match by id, so a change only in their selected or available flags leaves them the
     * same item.
     */
    override fun areItemsTheSame(oldItem: ProductDetailViewState.FeatureValue, newItem: ProductDetailViewState.FeatureValue) = oldItem.id == newItem.id
}

/** The product's SKUs to choose from. */
class SkusAdapter : BaseAdapter<ProductDetailViewState.Sku, SkusAdapter.Event>() {
    sealed class Event {
        data class ClickEvent(val sku: ProductDetailViewState.Sku) : Event()
    }

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<ProductDetailViewState.Sku, Event> = SkuViewHolder(parent, this)

    override fun areItemsTheSame(oldItem: ProductDetailViewState.Sku, newItem: ProductDetailViewState.Sku) = oldItem.id == newItem.id
}
