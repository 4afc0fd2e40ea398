/*
 * Fills an item_prepaid_account row with an account's balance, its sales point name and address,
 * and the date, amount and type of its last transaction. Tapping the transaction button pushes
 * Action.Detail with that account into the adapter subject, which the hosting fragment observes.
 */
package com.torvifen.fidelity.ui.credit.prepaidAccounts

import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.torvifen.fidelity.R
import com.torvifen.mc.common.displayShortDate
import com.torvifen.mc.common.toPriceString
import com.torvifen.mc.model.fi.FiPrepaidAccount
import com.torvifen.mc.ui.base.BaseItemViewHolder
import com.torvifen.mc.ui.base.ISubjectAdapter

// ---------------------------------------------------- PrepaidAccountViewHolder

class PrepaidAccountViewHolder(
    parent: ViewGroup,
    adapterSubject: ISubjectAdapter<Action>
) : BaseItemViewHolder<FiPrepaidAccount, Action>(
    parent = parent,
    resId = R.layout.item_prepaid_account,
    adapterSubject = adapterSubject
) {

    /**
     * Runs on every bind. Because the listener is replaced each time, a recycled row emits its
     * current account and not one from an earlier position.
     */
    override fun bind(item: FiPrepaidAccount, position: Int) {
        itemView.findViewById<TextView>(R.id.amountTextView).text = item.amount.toPriceString()
        itemView.findViewById<TextView>(R.id.nameTextView).text = item.salesPointName
        itemView.findViewById<TextView>(R.id.addressTextView).text = item.salesPointAddress
        itemView.findViewById<TextView>(R.id.lastTransactionDateTextView).text =
            item.lastTransactionDate.displayShortDate()
        itemView.findViewById<TextView>(R.id.lastTransactionAmountTextView).text =
            item.lastTransactionAmount.toPriceString()
        itemView.findViewById<TextView>(R.id.lastTransactionTypeTextView).text =
            item.lastTransactionType.toEnumString()
        // The listener captures the bound item, so the event carries the whole account, not just
        // its position.
        itemView.findViewById<Button>(R.id.transactionButton).setOnClickListener {
            adapterSubject.onNext(Action.Detail(item))
        }
    }

}
