// Stands in for the first-commit src/main/java/unnamed/ActionMapper2.kt, which stays in
// build/pending.txt until the classes its other branches name (CartDao, CartFragment,
// McOrderDetailsFragment) compile. It holds only branch 0, which the news lists use, and branch 5,
// which the order details use. The constructor takes (target, kind), the order both callers use
// (the first-commit file declares (kind, target)), and the type fits concatMap. Drop this file
// when ActionMapper2.kt comes in.
package unnamed

import com.torvifen.fidelity.ui.news.list.NewListFragment
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class ActionMapper2(private val target: Any, private val kind: Int): Function<Any, ObservableSource<*>> {
    /**
     * The kind selects the case, and target must be the exact type that case casts to, else
     * ClassCastException.
     */
    override fun apply(it: Any): ObservableSource<*> = when (kind) {
      5 -> when((it as McResult<*>).successOrNull()) {
        true -> (target as McOrderDetailsFragment).run { viewModel.refresh() }
        else -> justResult(Unit)
      }
      else -> (target as NewListFragment).run { loadMore() }
    }
  }
