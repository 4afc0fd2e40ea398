package unnamed

import com.torvifen.fidelity.ui.news.filter.NewsFilterDialog
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Kind 0: the news filter's select-all button selects every sales point, or none when all are
 * selected.
 */
fun FilterToggleMapper(target: NewsFilterDialog, kind: Int): Function<Any, Observable<McResult<Unit>>> = Function {
    // Every kind toggles, and the event is ignored.
    when (kind) {
        else -> target.viewModel.toggleAllFilter()
    }
}

/** Kind 5: the order details' retry goes ahead (true) while the retry button shows. */
fun FilterToggleMapper(target: McOrderDetailsFragment, kind: Int): Function<Any, Boolean> = Function {
    // A missing view state or order gives false, so the retry stops.
    when (kind) {
        else -> target.viewModel.viewState?.order?.retryButtonVisible == true
    }
}
