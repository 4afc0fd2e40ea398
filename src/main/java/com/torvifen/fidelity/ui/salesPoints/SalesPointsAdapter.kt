package com.torvifen.fidelity.ui.salesPoints

import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.torvifen.fidelity.R
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

class SalesPointsAdapter : BaseAdapter<SalesPointsViewState.SalesPoint, SalesPointAdapterEvents>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int) = SalesPointViewHolder(parent, this)

    override fun areItemsTheSame(oldItem: SalesPointsViewState.SalesPoint, newItem: SalesPointsViewState.SalesPoint) = oldItem.id == newItem.id
}

/** A sales point: its name and address open it, its radio button selects it. */
class SalesPointViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<SalesPointAdapterEvents>) :
    BaseItemViewHolder<SalesPointsViewState.SalesPoint, SalesPointAdapterEvents>(parent, R.layout.item_sales_point, adapterSubject) {
    override fun bind(item: SalesPointsViewState.SalesPoint, position: Int) {
        itemView.findViewById<TextView>(R.id.nameTextView).text = item.name
        itemView.findViewById<TextView>(R.id.addressTextView).text = listOfNotNull(item.address, item.distance?.let { "%.1f km".format(it / 1000) }).joinToString(" · ")
        itemView.findViewById<RadioButton>(R.id.selectedRadioButton).apply {
            isChecked = item.selected
            setOnClickListener { adapterSubject.onNext(SalesPointAdapterEvents.SelectItem(item)) }
        }
        itemView.setOnClickListener { adapterSubject.onNext(SalesPointAdapterEvents.ClickItem(item)) }
    }
}
