/*
 * Routes clicks by kind. The first branch opens arg as a URL in a browser. The others pass arg to
 * a view holder's onNext, and the last branch wraps it in an OptionClick event.
 */
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.home.HomeFragment
import com.torvifen.fidelity.ui.news.list.NewsViewHolder
import com.torvifen.mc.common.android.getBrowserIntent
import com.torvifen.mc.common.android.startSafeActivity
import com.torvifen.mc.model.mc.News
import com.torvifen.mc.ui.createOrder.choice.ChoiceViewHolder
import com.torvifen.mc.ui.createOrder.viewState.Choice
import com.torvifen.mc.ui.itemDetail.baseItem.options.McAdapterEvent
import com.torvifen.mc.ui.itemDetail.baseItem.options.OptionValueViewHolder
import com.torvifen.mc.ui.itemDetail.baseItem.state.OptionValue

class MultiClickListener(val target: Any, val arg: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment = target as HomeFragment
                // Here arg must be a String; any other type throws ClassCastException on click.
                val url = arg as String
                // Nothing happens when the fragment is detached.
                fragment.activity?.startSafeActivity(getBrowserIntent(url))
            }
            1 -> (target as NewsViewHolder).onNext.invoke(arg as News)
            // Both casts are unchecked, so only the raw ChoiceViewHolder and Choice types are
            // verified.
            2 -> (target as ChoiceViewHolder<Any?>).onNext.invoke(arg as Choice<Any?>)
            else -> (target as OptionValueViewHolder).onNext.invoke(McAdapterEvent.OptionClick(arg as OptionValue))
        }
    }
}
