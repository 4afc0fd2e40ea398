// Stands in for the first-commit src/main/java/unnamed/ItemClickListener.kt, which stays in
// build/pending.txt until the classes its other branches name (order creation, compositions,
// orders, the other menu, product options) compile. It holds only type 0, which the news filter
// rows use, and type 3, the orders list's retry. Drop this file when ItemClickListener.kt comes in.
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.fidelity.ui.news.filter.NewsFilterViewHolder
import com.torvifen.mc.model.mc.McOrder
import com.torvifen.mc.ui.orders.McOrdersAdapter

class ItemClickListener(private val holder: Any, private val item: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val viewHolder = holder as NewsFilterViewHolder
                val viewItem = item as NewsFilterViewState.SalesPoint
                viewHolder.onNext.invoke(viewItem)
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val onNext = holder as (McOrdersAdapter.Event) -> Unit
                val order = item as McOrder
                onNext.invoke(McOrdersAdapter.Event.RetryOrderPayed(order.id))
            }
        }
    }
}
