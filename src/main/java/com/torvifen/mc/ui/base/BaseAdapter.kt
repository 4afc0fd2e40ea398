package com.torvifen.mc.ui.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Where the rows of a list send their events (clicks and the like). */
interface ISubjectAdapter<E> {
    fun onNext(event: Any)

    /**
     * emitNext and itemClick both end in onNext; a clicked item is itself the event.
     */
    fun emitNext(event: Any) = onNext(event)

    fun itemClick(item: Any) = onNext(item)
}

/**
 * A list of items of type T whose rows send events of type E, read with [getAdapterEvents].
 * [updateItems] diffs the new items against the shown ones: a changed item is updated in its row
 * through [applyItemChange]. With [emptyViewEnabled], an empty list shows one empty row.
 */
abstract class BaseAdapter<T, E> : RecyclerView.Adapter<BaseViewHolder<T>>(), ISubjectAdapter<E> {
    /**
     * Carries the events of every row; a subscriber gets only the events sent after it subscribes.
     */
    private val adapterEvents = PublishSubject.create<Any>()
    /**
     * Starts empty, so with emptyViewEnabled the empty row shows before the first updateItems.
     */
    private var items: List<T> = emptyList()

    open val emptyViewEnabled = false

    val adapterSubject: ISubjectAdapter<E> get() = this

    abstract fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<T, E>

    /**
     * An adapter that turns on emptyViewEnabled must override this; otherwise creating the empty
     * row throws.
     */
    open fun getEmptyViewHolder(parent: ViewGroup): BaseViewHolder<T> = throw IllegalStateException("No empty view")

    abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    /** Equal items show the same; adapters whose items hold more than they show say otherwise. */
    open fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    /** Shows newItem in a row that showed oldItem; by default binds the row again. */
    @Suppress("UNCHECKED_CAST")
    open fun applyItemChange(viewHolder: RecyclerView.ViewHolder, oldItem: T, newItem: T) =
        (viewHolder as BaseViewHolder<T>).bind(newItem, viewHolder.adapterPosition)

    override fun onNext(event: Any) = adapterEvents.onNext(event)

    @Suppress("UNCHECKED_CAST")
    fun getAdapterEvents(): Observable<E> = adapterEvents as Observable<E>

    fun updateItems(newItems: List<T>) {
        val old = items
        // Set before the updates are dispatched, because the binds they trigger read items.
        items = newItems
        // Computed on the calling thread, and the updates are dispatched on it too, so it must be
        // the main thread.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = rowCount(old)
            override fun getNewListSize() = rowCount(newItems)
            // With one list empty, a side holds either the empty row or items, never both. Two
            // empty rows are the same row; an empty row and an item are not. Old empty and three
            // new items remove the empty row and insert three rows.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                if (old.isEmpty() || newItems.isEmpty()) old.isEmpty() == newItems.isEmpty() else areItemsTheSame(old[oldPosition], newItems[newPosition])
            // Two empty rows show the same, so neither is bound again.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                if (old.isEmpty() || newItems.isEmpty()) true else areContentsTheSame(old[oldPosition], newItems[newPosition])
            // The old item becomes the payload, so the bind with payloads can hand it to
            // applyItemChange; the empty row has none.
            override fun getChangePayload(oldPosition: Int, newPosition: Int): Any? = old.getOrNull(oldPosition)
        }).dispatchUpdatesTo(this)
    }

    /**
     * No items with emptyViewEnabled give 1 row, no items without it give 0, and 3 items give 3.
     */
    private fun rowCount(list: List<T>) = if (list.isEmpty() && emptyViewEnabled) 1 else list.size

    override fun getItemCount() = rowCount(items)

    /**
     * The empty type whenever items is empty; that row only exists with emptyViewEnabled.
     */
    override fun getItemViewType(position: Int) = if (items.isEmpty()) EMPTY_VIEW_TYPE else ITEM_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        if (viewType == EMPTY_VIEW_TYPE) getEmptyViewHolder(parent) else getItemViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        // The empty row has no item, so it is never bound.
        items.getOrNull(position)?.let { holder.bind(it, position) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        // When several changes are merged, the last payload is the latest old item; with no
        // payload the row gets a full bind.
        val oldItem = payloads.lastOrNull() as T?
        val newItem = items.getOrNull(position)
        if (oldItem != null && newItem != null) applyItemChange(holder, oldItem, newItem) else onBindViewHolder(holder, position)
    }

    companion object {
        const val ITEM_VIEW_TYPE = 0
        /**
         * Negative, so it stays apart from ITEM_VIEW_TYPE; onCreateViewHolder checks for it first.
         */
        const val EMPTY_VIEW_TYPE = -1
    }
}

/** A row of a [BaseAdapter]. */
abstract class BaseViewHolder<T>(parent: ViewGroup, @LayoutRes resId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(resId, parent, false)) {
    /**
     * position is the adapter position at bind time.
     */
    abstract fun bind(item: T, position: Int)
}

/** A row that shows an item and sends its events to the adapter. */
abstract class BaseItemViewHolder<T, E>(parent: ViewGroup, @LayoutRes resId: Int, val adapterSubject: ISubjectAdapter<E>) :
    BaseViewHolder<T>(parent, resId) {
    /** Sends an event of this row to the adapter. */
    val onNext: (E) -> Unit = { adapterSubject.onNext(it as Any) }

    /**
     * This and adapterEventPublishSubject are the same subject as adapterSubject, under other
     * names.
     */
    val subject: ISubjectAdapter<E> get() = adapterSubject

    val adapterEventPublishSubject: ISubjectAdapter<E> get() = adapterSubject

    /**
     * Sends the event as is, with no check against E.
     */
    fun sendClickEvent(event: Any) = adapterSubject.onNext(event)

    fun itemClick(item: Any) = adapterSubject.itemClick(item)

    /** Sends the row's item as its event. */
    fun onItemSelected(item: E) = adapterSubject.onNext(item as Any)
}

/** The one row of an empty list. */
class EmptyViewHolder<T>(parent: ViewGroup, val adapterSubject: ISubjectAdapter<*>, @LayoutRes resId: Int) : BaseViewHolder<T>(parent, resId) {
    /**
     * Nothing to bind; the empty row shows its layout as inflated.
     */
    override fun bind(item: T, position: Int) = Unit
}
