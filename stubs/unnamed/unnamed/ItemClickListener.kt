// Stands in for the first-commit src/main/java/unnamed/ItemClickListener.kt, which stays in
// build/pending.txt until the classes its other branches name (order creation, compositions,
// orders, the other menu, product options) compile. It holds only type 0, which the news filter
// rows use. Drop this file when ItemClickListener.kt comes in.
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.fidelity.ui.news.filter.NewsFilterViewHolder

class ItemClickListener(private val holder: Any, private val item: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val viewHolder = holder as NewsFilterViewHolder
                val viewItem = item as NewsFilterViewState.SalesPoint
                viewHolder.onNext.invoke(viewItem)
            }
        }
    }
}
