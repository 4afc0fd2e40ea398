package unnamed

import com.torvifen.mc.ui.products.search.SearchProductsAdapter
import com.torvifen.mc.ui.products.search.SearchProductsViewHolder
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One consumer serving three unrelated actions chosen by module; holder and item are cast per
 * module and a mismatch throws ClassCastException.
 */
class ActionConsumer3(
    private val holder: Any,
    val item: Any,
    private val module: Int
) : Consumer<Any> {

    override fun accept(any: Any) {
        when (module) {
            0 -> holder.let {
                val onStartLoading = item as () -> Unit
                val loading = it as AtomicBoolean
                // The flag is set before the callback runs, so the callback already sees loading
                // as true.
                loading.set(true)
                onStartLoading()
            }

            1 -> item.let {
                val method = holder as String
                val url = item as String
                // Here holder carries the HTTP method and item the URL.
                Timber.tag("MC HTTP").d("Calling $method $url")
            }

            else -> (holder as SearchProductsViewHolder).onNext(SearchProductsAdapter.Event.DeleteClicked(item as String))
        }
    }
}
