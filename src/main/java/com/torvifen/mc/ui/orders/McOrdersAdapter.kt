/*
 * Lists orders and reports taps as events: updateItems swaps the whole list, each row binds its
 * order, and clicks go into a PublishSubject that the fragment reads through getAdapterEvents.
 */
package com.torvifen.mc.ui.orders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McOrder
import io.reactivex.Observable
import unnamed.ItemClickListener
import io.reactivex.subjects.PublishSubject

/** The orders: number, sales point, coloured status and total; a tap opens the order. */
class McOrdersAdapter : RecyclerView.Adapter<McOrdersAdapter.ViewHolder>() {
    private var orders: List<McOrder> = emptyList()
    /**
     * A PublishSubject delivers only to subscribers present when a tap happens; earlier taps are
     * lost.
     */
    private val events = PublishSubject.create<Event>()

    fun updateItems(orders: List<McOrder>) {
        this.orders = orders
        notifyDataSetChanged()
    }

    /**
     * hide keeps callers from casting back to the subject and emitting events themselves.
     */
    fun getAdapterEvents(): Observable<Event> = events.hide()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(orders[position])

    override fun getItemCount() = orders.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(order: McOrder) {
            itemView.findViewById<TextView>(R.id.orderNumberTextView).text = order.displayNumber
            itemView.findViewById<TextView>(R.id.salesPointTextView).text = order.salesPointName
            itemView.findViewById<TextView>(R.id.statusTextView).apply {
                text = order.displayStatus
                // displayStatusColor is a colour resource, resolved against the row's context.
                setTextColor(ContextCompat.getColor(context, order.displayStatusColor))
            }
            itemView.findViewById<TextView>(R.id.totalTextView).text = order.displayAmount
            // The listener is set on every bind, so a recycled row sends the id of the order it
            // now shows.
            itemView.setOnClickListener { events.onNext(Event.OpenOrder(order.id)) }
            itemView.findViewById<Button>(R.id.retryButton).apply {
                // The retry button appears only when retryButtonVisible is true; its clicks go
                // through ItemClickListener into the same event stream.
                visibility = if (order.retryButtonVisible) View.VISIBLE else View.GONE
                setOnClickListener(ItemClickListener({ event: Event -> events.onNext(event) }, order, 3))
            }
        }
    }

    /**
     * Both events carry only the order id.
     */
    sealed class Event {
        data class OpenOrder(val orderId: String) : Event()
        data class RetryOrderPayed(val orderId: String) : Event()
    }
}
