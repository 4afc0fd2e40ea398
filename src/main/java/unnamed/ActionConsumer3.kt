package unnamed

import com.torvifen.mc.ui.products.search.SearchProductsAdapter
import com.torvifen.mc.ui.products.search.SearchProductsViewHolder
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One consumer serving three unrelated actions chosen by kind; first and second are cast per
 * kind and a mismatch throws ClassCastException.
 */
class ActionConsumer3(
    private val first: Any,
    val second: Any,
    private val kind: Int
) : Consumer<Any> {

    override fun accept(any: Any) {
        when (kind) {
            0 -> {
                val onStartLoading = second as () -> Unit
                val loading = first as AtomicBoolean
                // The flag is set before the callback runs, so the callback already sees loading
                // as true.
                loading.set(true)
                onStartLoading()
            }

            1 -> {
                val method = first as String
                val url = second as String
                // Here first carries the HTTP method and second the URL.
                Timber.tag("MC HTTP").d("Calling $method $url")
            }

            else -> (first as SearchProductsViewHolder).onNext(SearchProductsAdapter.Event.DeleteClicked(second as String))
        }
    }
}
