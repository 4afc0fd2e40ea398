/*
 * Adapter for the prepaid account list that shows an empty-state row when no accounts are present.
 * Row actions are emitted through the adapter itself acting as the subject. For diffing, id
 * decides identity and equality decides content. When an account keeps its id but changes,
 * applyItemChange rewrites the existing row in place.
 */
package com.torvifen.fidelity.ui.credit.prepaidAccounts

import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.fidelity.R
import com.torvifen.mc.common.displayShortDate
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.model.fi.FiPrepaidAccount
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.BaseViewHolder
import com.torvifen.mc.ui.base.EmptyViewHolder

// ---------------------------------------------------- PrepaidAccountsAdapter

class PrepaidAccountsAdapter : BaseAdapter<FiPrepaidAccount, Action>() {

    /**
     * Turns on the item_prepaid_account_empty row used when the list is empty.
     */
    override val emptyViewEnabled = true

    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<FiPrepaidAccount, Action> =
        PrepaidAccountViewHolder(parent, this)

    override fun getEmptyViewHolder(parent: ViewGroup): BaseViewHolder<FiPrepaidAccount> =
        EmptyViewHolder(parent, this, R.layout.item_prepaid_account_empty)

    /**
     * Uses FiPrepaidAccount's equals, so a difference in any compared field marks the row as
     * changed.
     */
    override fun areContentsTheSame(oldItem: FiPrepaidAccount, newItem: FiPrepaidAccount) =
        oldItem == newItem

    /**
     * Example: account id 7 whose balance goes from 10 to 15 counts as the same item with changed
     * content, which updates the row instead of removing and reinserting it.
     */
    override fun areItemsTheSame(oldItem: FiPrepaidAccount, newItem: FiPrepaidAccount) =
        oldItem.id == newItem.id

    /**
     * Mirrors PrepaidAccountViewHolder.bind field by field. The two must stay in step, or changed
     * rows and freshly bound rows would show different data.
     */
    override fun applyItemChange(
        viewHolder: RecyclerView.ViewHolder,
        oldItem: FiPrepaidAccount,
        newItem: FiPrepaidAccount
    ) {
        viewHolder.itemView.findViewById<TextView>(R.id.amountTextView).text =
            newItem.amount.toPriceString()
        viewHolder.itemView.findViewById<TextView>(R.id.nameTextView).text =
            newItem.salesPointName
        viewHolder.itemView.findViewById<TextView>(R.id.addressTextView).text =
            newItem.salesPointAddress
        viewHolder.itemView.findViewById<TextView>(R.id.lastTransactionDateTextView).text =
            newItem.lastTransactionDate.displayShortDate()
        viewHolder.itemView.findViewById<TextView>(R.id.lastTransactionAmountTextView).text =
            newItem.lastTransactionAmount.toPriceString()
        viewHolder.itemView.findViewById<TextView>(R.id.lastTransactionTypeTextView).text =
            newItem.lastTransactionType.toEnumString()

        // Replaces the listener so that a click emits the new item rather than the one captured at
        // the earlier bind.
        viewHolder.itemView.findViewById<Button>(R.id.transactionButton).setOnClickListener {
            adapterSubject.onNext(Action.Detail(newItem))
        }
    }
}
