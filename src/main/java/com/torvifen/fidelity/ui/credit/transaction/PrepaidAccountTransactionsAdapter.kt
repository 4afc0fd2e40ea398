/*
 * Shows a prepaid account's transactions as a list with one row layout. The adapter makes a
 * PrepaidTransactionViewHolder for every row and matches rows across updates by transaction id.
 * Each holder fills its date, type and amount views from the transaction it is bound to.
 */
package com.torvifen.fidelity.ui.credit.transaction

import android.view.ViewGroup
import android.widget.TextView
import com.torvifen.fidelity.R
import com.torvifen.fidelity.ui.credit.prepaidAccounts.toEnumString
import com.torvifen.mc.common.displayShortDate
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.model.mc.PrepaidTransaction
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

/** The transactions of a prepaid account: date, type and amount. */
class PrepaidAccountTransactionsAdapter : BaseAdapter<PrepaidTransaction, PrepaidTransaction>() {
    override fun getItemViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder<PrepaidTransaction, PrepaidTransaction> =
        PrepaidTransactionViewHolder(parent, this)

    /**
     * Two rows are the same transaction when their idPrepaidAccountTransaction values match; how
     * their contents are compared is left to BaseAdapter.
     */
    override fun areItemsTheSame(oldItem: PrepaidTransaction, newItem: PrepaidTransaction) =
        oldItem.idPrepaidAccountTransaction == newItem.idPrepaidAccountTransaction
}

class PrepaidTransactionViewHolder(parent: ViewGroup, adapterSubject: ISubjectAdapter<PrepaidTransaction>) :
    BaseItemViewHolder<PrepaidTransaction, PrepaidTransaction>(parent, R.layout.item_prepaid_transaction, adapterSubject) {
    override fun bind(item: PrepaidTransaction, position: Int) {
        itemView.findViewById<TextView>(R.id.dateTextView).text = item.date.displayShortDate()
        // A type named CHARGE reads Charge, and a null type leaves the view empty.
        itemView.findViewById<TextView>(R.id.typeTextView).text = item.type.toEnumString()
        itemView.findViewById<TextView>(R.id.amountTextView).text = item.amount.toPriceString()
    }
}
