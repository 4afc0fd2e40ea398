/*
 * Lists sales points and turns taps on a row into events on one stream. The radio button sends
 * SelectItem, the rest of the row sends ClickItem and the switch sends Event.Notification. Rows
 * match across updates by id.
 */
package com.torvifen.fidelity.ui.salesPoints

import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.torvifen.fidelity.R
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

class SalesPointsAdapter : BaseAdapter<SalesPointsViewState.SalesPoint, SalesPointAdapterEvents>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int) = SalesPointViewHolder(parent, this)

    override fun areItemsTheSame(oldItem: SalesPointsViewState.SalesPoint, newItem: SalesPointsViewState.SalesPoint) = oldItem.id == newItem.id

    /**
     * Extends SalesPointAdapterEvents, so notification changes share the adapter's event type with
     * selection and clicks.
     */
    sealed class Event : SalesPointAdapterEvents() {
        /** The row's notifications switch was turned on or off. */
        data class Notification(val salesPointId: Long, val notify: Boolean) : Event()
    }
}

/** A sales point: its name and address open it, its radio button selects it, its switch turns its notifications on or off. */
class SalesPointViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<SalesPointAdapterEvents>) :
    BaseItemViewHolder<SalesPointsViewState.SalesPoint, SalesPointAdapterEvents>(parent, R.layout.item_sales_point, adapterSubject) {
    override fun bind(item: SalesPointsViewState.SalesPoint, position: Int) {
        itemView.findViewById<TextView>(R.id.nameTextView).text = item.name
        // Distance is divided by 1000 and shown with one decimal as kilometres, then joined to the
        // address with " · ". For example, address "Main St" with distance 1240 gives "Main St ·
        // 1.2 km", or 1,2 in locales with a decimal comma. A null part is left out.
        itemView.findViewById<TextView>(R.id.addressTextView).text = listOfNotNull(item.address, item.distance?.let { "%.1f km".format(it / 1000) }).joinToString(" · ")
        itemView.findViewById<RadioButton>(R.id.selectedRadioButton).apply {
            isChecked = item.selected
            setOnClickListener { adapterSubject.onNext(SalesPointAdapterEvents.SelectItem(item)) }
        }
        itemView.findViewById<SwitchCompat>(R.id.notificationSwitch).apply {
            isChecked = item.notify
            // A click has already toggled the switch, so isChecked is the new state the event
            // carries.
            setOnClickListener { adapterSubject.onNext(SalesPointsAdapter.Event.Notification(item.id, isChecked)) }
        }
        // Listeners are set again on each bind, so a recycled row sends events for the item it
        // currently shows.
        itemView.setOnClickListener { adapterSubject.onNext(SalesPointAdapterEvents.ClickItem(item)) }
    }
}
