// Stands in for the first-commit src/main/java/unnamed/MultiClickListener.kt, which stays in
// build/pending.txt until the classes its other branches name (HomeFragment's browser intent,
// DeliveryTimeViewHolder, OptionValueViewHolder) compile. It holds only kind 1, which the news
// cards use. Drop this file when MultiClickListener.kt comes in.
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.news.list.NewsViewHolder
import com.torvifen.mc.model.mc.News

/**
 * Kind picks both the branch and the types target and arg must have; a mismatch throws
 * ClassCastException on click.
 */
class MultiClickListener(val target: Any, val arg: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> (target as NewsViewHolder).onNext.invoke(arg as News)
        }
    }
}
