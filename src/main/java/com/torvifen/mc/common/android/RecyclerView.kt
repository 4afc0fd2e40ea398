/*
 * Gives RecyclerView a builder-style setup block, plus a shortcut that hands items to its
 * BaseAdapter.
 */
package com.torvifen.mc.common.android

import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.ui.base.BaseAdapter

/** Sets a list up: its adapter, layout manager and scroll listener. */
fun RecyclerView.init(block: RecyclerViewSetup.() -> Unit) = RecyclerViewSetup(this).block()

/**
 * Adapter and layoutManager write through to the wrapped RecyclerView and hold no state of their
 * own.
 */
class RecyclerViewSetup(private val recyclerView: RecyclerView) {
    var adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
        set(value) { recyclerView.adapter = value }

    var layoutManager: RecyclerView.LayoutManager?
        get() = recyclerView.layoutManager
        set(value) { recyclerView.layoutManager = value }

    // Remembers the listener, so the next assignment removes it first and the list never holds two
    // listeners from this setup.
    var scrollListener: RecyclerView.OnScrollListener? = null
        set(value) {
            field?.let(recyclerView::removeOnScrollListener)
            field = value
            value?.let(recyclerView::addOnScrollListener)
        }

    // Renamed on the JVM because the adapter property's setter already compiles to setAdapter; the
    // same holds for scrollListener below.
    @JvmName("applyAdapter")
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) { this.adapter = adapter }

    @JvmName("applyScrollListener")
    fun setScrollListener(scrollListener: RecyclerView.OnScrollListener?) { this.scrollListener = scrollListener }
}

/** Shows these items in the list's BaseAdapter. */
@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.updateItems(items: List<T>) = (adapter as BaseAdapter<T, *>).updateItems(items)
