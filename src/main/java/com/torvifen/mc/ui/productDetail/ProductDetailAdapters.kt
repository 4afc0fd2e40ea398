/*
 * Holds three adapters of the product detail: a pager of image URLs, a list of features whose rows
 * send the tapped feature, and a list of chosen option values whose rows send an unselect event.
 */
package com.torvifen.mc.ui.productDetail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.torvifen.mc.common.android.loadUrl
import com.torvifen.mc.common.android.loadUrlFitCenter
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder

/** The product's images, one page each; `fullScreen` fits them whole (gallery) instead of cropping. */
class ProductDetailImagesPagerAdapter(private val context: Context, private val fullScreen: Boolean = false) : PagerAdapter() {
    /**
     * Replaced whole by updateItems; positions index into it directly.
     */
    private var items: List<String> = emptyList()

    fun updateItems(newItems: List<String>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    /**
     * The page key is the ImageView itself, the same object that instantiateItem returns and
     * destroyItem removes.
     */
    override fun isViewFromObject(view: View, item: Any) = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(context).apply {
        if (fullScreen) loadUrlFitCenter(this, items[position]) else loadUrl(items[position])
        container.addView(this)
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    /**
     * POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so a
     * new URL list shows even when its size is unchanged.
     */
    override fun getItemPosition(item: Any) = POSITION_NONE
}

/** The product's features, each row opening the choice of the variant. */
class ProductDetailFeaturesAdapter : BaseAdapter<ProductDetailViewState.Feature, ProductDetailFeaturesAdapter.Event>() {
    sealed class Event {
        data class Feature(val feature: ProductDetailViewState.Feature) : Event()
    }

    /**
     * The row layout's root is a single TextView, which the cast in bind relies on.
     */
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int) =
        object : BaseItemViewHolder<ProductDetailViewState.Feature, Event>(parent, android.R.layout.simple_list_item_1, adapterSubject) {
            override fun bind(item: ProductDetailViewState.Feature, position: Int) {
                (itemView as TextView).text = item.optionDescription
                // A tap sends the whole feature, values included, wrapped in Event.Feature.
                itemView.setOnClickListener { onNext(Event.Feature(item)) }
            }
        }

    /**
     * Rows match by description, so two features sharing a description count as the same row.
     */
    override fun areItemsTheSame(oldItem: ProductDetailViewState.Feature, newItem: ProductDetailViewState.Feature) = oldItem.optionDescription == newItem.optionDescription
}

/** The option values chosen, a tap unselecting one. */
class ProductDetailOptionValuesAdapter : BaseAdapter<ProductDetailViewState.OptionValue, ProductDetailOptionValuesAdapter.Event>() {
    sealed class Event {
        object CloseSheet : Event()
        object ResetOptionFilters : Event()
        data class SelectedOptionValue(val optionValue: ProductDetailViewState.OptionValue) : Event()
        data class UnselectedOptionValue(val optionValue: ProductDetailViewState.OptionValue) : Event()
    }

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int) =
        object : BaseItemViewHolder<ProductDetailViewState.OptionValue, Event>(parent, android.R.layout.simple_list_item_1, adapterSubject) {
            override fun bind(item: ProductDetailViewState.OptionValue, position: Int) {
                (itemView as TextView).text = item.displayValue
                // A tap never selects: each row is a chosen value, so tapping sends
                // UnselectedOptionValue, for which ProductDetailViewModel.unselectOptionValue
                // drops that id from the selection.
                itemView.setOnClickListener { onNext(Event.UnselectedOptionValue(item)) }
            }
        }

    /**
     * Matched by id, so a value whose text or price changes stays the same row.
     */
    override fun areItemsTheSame(oldItem: ProductDetailViewState.OptionValue, newItem: ProductDetailViewState.OptionValue) = oldItem.id == newItem.id
}
