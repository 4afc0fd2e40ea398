// Stands in for the first-commit src/main/java/unnamed/ListItemClickDispatcher.kt, which stays in
// build/pending.txt until the classes its other branches name (SKUs, course choices) compile. It
// holds only action 0, which the news filter rows use. Drop this file when
// ListItemClickDispatcher.kt comes in.
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.fidelity.ui.news.filter.NewsFilterAdapter

class ListItemClickDispatcher(val first: Any?, val second: Any?, val actionId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                val thisRef = first as NewsFilterAdapter
                val item = second as NewsFilterViewState.SalesPoint
                thisRef.onNext(item)
            }
        }
    }
}
