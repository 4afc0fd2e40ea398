package unnamed

import com.torvifen.fidelity.ui.news.filter.NewsFilterDialog
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Kind 0: the news filter's select-all button selects every sales point, or none when all are
 * selected. (McOrderDetailsFragment's kind 5 comes with that screen.)
 */
class FilterToggleMapper(private val target: Any, private val kind: Int) : Function<Any, Observable<McResult<Unit>>> {
    override fun apply(event: Any): Observable<McResult<Unit>> = when (kind) {
        else -> (target as NewsFilterDialog).viewModel.toggleAllFilter()
    }
}
