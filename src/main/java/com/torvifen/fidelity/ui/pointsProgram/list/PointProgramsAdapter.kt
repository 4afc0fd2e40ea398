/*
 * Lists points programs, each row showing the program's name and amount, and sends the tapped
 * row's program through the adapter's event stream.
 */
package com.torvifen.fidelity.ui.pointsProgram.list

import android.view.ViewGroup
import android.widget.TextView
import com.torvifen.fidelity.R
import com.torvifen.mc.model.mc.PointsProgram
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

/** The points programs; a tapped row sends its program. */
class PointProgramsAdapter : BaseAdapter<PointsProgram, PointsProgram>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<PointsProgram, PointsProgram> =
        PointProgramViewHolder(parent, this)

    /**
     * Rows match by id alone, so a program whose name or amount changed still counts as the same
     * item.
     */
    override fun areItemsTheSame(oldItem: PointsProgram, newItem: PointsProgram) = oldItem.id == newItem.id
}

class PointProgramViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<PointsProgram>) :
    BaseItemViewHolder<PointsProgram, PointsProgram>(parent, R.layout.item_points_program, adapterSubject) {
    override fun bind(item: PointsProgram, position: Int) {
        itemView.findViewById<TextView>(R.id.nameTextView).text = item.name
        // A null amount is formatted as "-" inside the amount string.
        itemView.findViewById<TextView>(R.id.amountTextView).text =
            itemView.context.getString(R.string.point_program_amount, item.amount?.toPlainString() ?: "-")
        // The listener is set on each bind, so a recycled row sends the program it now shows.
        itemView.setOnClickListener { adapterSubject.onNext(item) }
    }
}
