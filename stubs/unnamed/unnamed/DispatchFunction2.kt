// Stands in for the first-commit src/main/java/unnamed/DispatchFunction2.kt, which stays in
// build/pending.txt until ActionConsumer, which its branch 2 names, compiles (the file is mended
// and typed as this copy is). It holds only branch 0, which toggles a news filter row, typed to
// fit flatMap. Drop this file when DispatchFunction2.kt comes in.
package unnamed

import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.fidelity.ui.news.filter.NewsFilterDialog
import com.torvifen.mc.model.result.McResult
import io.reactivex.Observable
import io.reactivex.functions.Function

class DispatchFunction2(val target: Any?, val id: Int) : Function<Any, Observable<out McResult<*>>> {
   override fun apply(p1: Any): Observable<out McResult<*>> {
      return when (id) {
         else -> {
            val dialog = target as NewsFilterDialog
            val salesPoint = p1 as NewsFilterViewState.SalesPoint
            dialog.viewModel.toggleFilter(salesPoint)
         }
      }
   }
}
