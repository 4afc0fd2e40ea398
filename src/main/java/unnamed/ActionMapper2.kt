package unnamed

import com.torvifen.fidelity.ui.news.list.NewListFragment
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.local.dao.CartDao
import com.torvifen.mc.ui.cart.CartFragment
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class ActionMapper2(private val kind: Int, private val target: Any): Function<Any, Any?> {
    /**
     * The kind selects the case, and target must be the exact type that case casts to, else
     * ClassCastException.
     */
    override fun apply(it: Any): Any? = when (kind) {
      0 -> (target as NewListFragment).run { loadMore() }
      1 -> (target as ()-> ObservableSource<*>).invoke()
      // Pairs the captured value with the incoming one; either side may be null.
      2 -> (target as Nullable<*>).value to (it as Nullable<*>).value
      3 -> (target as CartDao).mapCartItems(it as List<Nothing>)
      4 -> (target as CartFragment).run { viewModel.canCreateOrder() }
      else -> when((it as McResult<*>).successOrNull()) {
        true -> (target as McOrderDetailsFragment).run { viewModel.refresh() }
        else -> justResult(Unit)
      }
    }
  }
