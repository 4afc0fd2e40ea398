/*
 * Shows option values in pages, one page for each option value type given at construction, each
 * page a RecyclerView backed by its own OptionValuesAdapter. The list of type and adapter pairs is
 * built once, so the page count and order stay those of the constructor's types. updateItems later
 * fills each adapter with the values of the options of its type, flattened across options. Taps
 * and long taps in the rows go into each adapter's event stream, and adapterEvents merges those
 * streams into one.
 */
package com.torvifen.mc.ui.itemDetail.baseItem.options

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McOptionValueType
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.state.OptionValue
import com.torvifen.mc.ui.itemDetail.baseItem.state.OptionsViewState
import io.reactivex.Observable

/** What the option rows send. */
sealed class McAdapterEvent {
    data class OptionClick(val value: OptionValue) : McAdapterEvent()
    data class OptionLongClick(val value: OptionValue) : McAdapterEvent()
    data class OptionRemove(val value: OptionValue) : McAdapterEvent()
}

/** One page per option type, listing the values of its options. */
class OptionTypesPagerAdapter(context: Context, optionTypes: List<McOptionValueType>) : PagerAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Page n is shown by the adapter paired with optionTypes[n], because the pager methods index
     * this list by position.
     */
    private val optionAdapters = optionTypes.map { it to OptionValuesAdapter() }

    /**
     * Builds a new merged Observable on every read, so each subscriber gets events from the
     * adapters of all pages.
     */
    val adapterEvents: Observable<McAdapterEvent> get() = Observable.merge(optionAdapters.map { it.second.getAdapterEvents() })

    /**
     * Only the first entry of a type counts. A page whose type has no entry gets an empty list,
     * and entries of other types are ignored. For example, options A (values 1, 2) and B (value 3)
     * under one type give that page the rows 1, 2, 3.
     */
    fun updateItems(optionTypes: List<OptionsViewState.OptionType>) = optionAdapters.forEach { (type, adapter) ->
        adapter.updateItems(optionTypes.firstOrNull { it.optionType == type }?.options.orEmpty().flatMap { it.values })
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with attachToRoot false and added to the container by hand, so the returned
        // view is the exact object that isViewFromObject compares.
        val recycler = inflater.inflate(R.layout.page_option_type, container, false) as RecyclerView
        // The adapter lives in optionAdapters, so a page that is destroyed and rebuilt shows the
        // items it already had.
        recycler.adapter = optionAdapters[position].second
        recycler.layoutManager = LinearLayoutManager(container.context)
        container.addView(recycler)
        return recycler
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? View)?.let(container::removeView)
    }

    override fun getCount(): Int = optionAdapters.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
}

class OptionValuesAdapter : BaseAdapter<OptionValue, McAdapterEvent>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<OptionValue, McAdapterEvent> = OptionValueViewHolder(parent, this)

    /**
     * Identity is the option value id alone; selection and price do not take part.
     */
    override fun areItemsTheSame(oldItem: OptionValue, newItem: OptionValue) = oldItem.optionValueId == newItem.optionValueId
}

/** An option value: tap toggles it, a long tap asks for its further choices. */
class OptionValueViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<McAdapterEvent>) :
    BaseItemViewHolder<OptionValue, McAdapterEvent>(parent, R.layout.item_option_value, adapterSubject) {
    /**
     * Listeners are set again on every bind so they send the item bound now, not one from an
     * earlier bind.
     */
    override fun bind(item: OptionValue, position: Int) {
        itemView.findViewById<TextView>(R.id.optionValueTextView).text = item.displayValue
        itemView.findViewById<TextView>(R.id.priceTextView).text = item.displayPrice
        itemView.isSelected = item.selected
        itemView.setBackgroundResource(if (item.selected) R.drawable.bg_outlined_selected else R.drawable.bg_outlined)
        itemView.setOnClickListener { adapterSubject.onNext(McAdapterEvent.OptionClick(item)) }
        // Returning true consumes the long press, so no click is sent after it.
        itemView.setOnLongClickListener { adapterSubject.onNext(McAdapterEvent.OptionLongClick(item)); true }
    }
}
