/*
 * Lists the chosen option values. A row's remove tap goes out as a RemoveOptionValueClick event
 * carrying that value.
 */
package com.torvifen.mc.ui.itemDetail.baseItem

import android.view.ViewGroup
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.itemDetail.baseItem.state.OptionValue

/** The option values chosen, each with a remove button. */
class BaseItemOptionValuesAdapter : BaseAdapter<OptionValue, BaseItemOptionValuesAdapter.Event>() {

    sealed class Event {
        /**
         * Every event tells whether its value is selected and names the value by its id.
         */
        abstract val selectable: Boolean
        abstract val code: String

        /** Removing a chosen value toggles it off. */
        data class RemoveOptionValueClick(val optionValue: OptionValue) : Event() {
            /**
             * selectable mirrors the value's selected flag, and code is its optionValueId.
             */
            override val selectable: Boolean get() = optionValue.selected
            override val code: String get() = optionValue.optionValueId
        }
    }

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<OptionValue, Event> = BaseItemOptionValueViewHolder(parent, this)

    /**
     * Rows match by optionValueId.
     */
    override fun areItemsTheSame(oldItem: OptionValue, newItem: OptionValue) = oldItem.optionValueId == newItem.optionValueId
}
