package unnamed

import android.view.View
import com.torvifen.fidelity.ui.news.list.NewsAdapter
import com.torvifen.mc.model.mc.News

/** Kind 0: a click on a news card sends its news to the adapter's events. */
class NewsItemClickListener(private val target: Any, private val item: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // Other kinds do nothing; item must be a News.
            0 -> (target as NewsAdapter).onNext(item as News)
        }
    }
}
