package unnamed

import com.torvifen.fidelity.ui.news.BottomNewsFragmentDirections
import com.torvifen.fidelity.ui.news.list.NewsListFragment
import com.torvifen.mc.model.mc.News
import io.reactivex.functions.Consumer

/**
 * Kind 3: a news card tapped in a news list opens its detail, through the news screen's action
 * (the bottom and the other news screen each lead to their own detail).
 */
class AdapterEventConsumer(private val target: Any, private val kind: Int) : Consumer<Any> {
    override fun accept(event: Any) {
        when (kind) {
            // Other kinds do nothing. The target must be a NewsListFragment and the event a News,
            // or the casts throw.
            3 -> (target as NewsListFragment).fragmentNavigation.navigate(BottomNewsFragmentDirections.actionNewsToNewsDetail((event as News).id))
        }
    }
}
