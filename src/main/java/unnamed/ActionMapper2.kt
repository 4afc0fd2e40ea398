/*
 * Maps each incoming value to an ObservableSource with one of six behaviours picked by kind. Each
 * behaviour casts target and value to the types it needs, so a mismatch throws ClassCastException.
 * Kind 2 pairs the two Nullable values, and any kind above 4 reads the value as an McResult.
 */
package unnamed

import com.torvifen.fidelity.ui.news.list.NewsListFragment
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.local.dao.CartDao
import com.torvifen.mc.ui.cart.CartFragment
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class ActionMapper2(private val target: Any, private val kind: Int): Function<Any, ObservableSource<*>> {
    override fun apply(it: Any): ObservableSource<*> = when (kind) {
      0 -> (target as NewsListFragment).run { loadMore() }
      1 -> (target as ()-> ObservableSource<*>).invoke()
      2 -> Observable.just((target as Nullable<*>).value to (it as Nullable<*>).value)
      3 -> fromCallableResult { (target as CartDao).mapCartItems(it as List<Nothing>) }
      4 -> (target as CartFragment).run { viewModel.canCreateOrder() }
      else -> when((it as McResult<*>).successOrNull()) {
        // The refresh runs only when the success value equals true; false, null or any other value
        // emits a Unit result.
        true -> (target as McOrderDetailsFragment).run { viewModel.refresh() }
        else -> justResult(Unit)
      }
    }
  }
