/*
 * Pages a fixed set of option types, giving each type one RecyclerView page backed by its own
 * OptionsAdapter, which is built up front in constructor order. Events from every page's adapter
 * are merged into one stream. updateItems routes each incoming option group to the adapter whose
 * type matches.
 */
package com.torvifen.mc.ui.productDetail.option

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.torvifen.mc.common.android.ListItemDecoration
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McOptionValueType
import io.reactivex.Observable
import io.reactivex.rxkotlin.merge

class OptionTypesPagerAdapter(context: Context, optionTypes: List<McOptionValueType>) : PagerAdapter() {

    private val inflater = LayoutInflater.from(context)
    /**
     * The pairs keep each type beside its adapter, and a page's position equals the type's index
     * in optionTypes.
     */
    private val optionAdapters = optionTypes.map { it to OptionsAdapter() }
    /**
     * Builds a new merged Observable on each call from the fixed adapter list.
     */
    fun getAdapterEvents(): Observable<String> = optionAdapters.map { it.second.adapterEvents }.merge()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val recycler = inflater.inflate(R.layout.page_option_type, container, false) as RecyclerView
        // Adapters outlive their pages, so a re-created page rebinds the same adapter with its
        // items kept.
        recycler.adapter = optionAdapters[position].second
        recycler.layoutManager = LinearLayoutManager(container.context)
        recycler.addItemDecoration(ListItemDecoration(20))
        container.addView(recycler)
        return recycler
    }

    fun updateItems(options: List<OptionsViewState.OptionType>) = options
            .forEach {
                // Groups whose type is not in the constructor list are dropped, and with duplicate
                // types only the first pair receives the options.
                optionAdapters.firstOrNull { ot -> ot.first == it.optionType }
                        ?.second?.updateItems(it.options)
            }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? View)?.let(container::removeView)
    }

    override fun getCount(): Int = optionAdapters.size

    /**
     * This works because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj as? View
}
