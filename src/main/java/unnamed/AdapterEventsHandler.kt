package unnamed

import com.torvifen.fidelity.ui.news.filter.NewsFilterDialog
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import io.reactivex.functions.Function

/** Kind 0: the news filter's apply button applies the filter; false when it cannot be applied. */
class AdapterEventsHandler(private val target: Any, private val kind: Int) : Function<Any, Observable<McResult<Boolean>>> {
    /**
     * Every kind applies the filter, and the event is ignored.
     */
    override fun apply(event: Any): Observable<McResult<Boolean>> = when (kind) {
        else -> (target as NewsFilterDialog).viewModel.applyFilter()
    }
}
