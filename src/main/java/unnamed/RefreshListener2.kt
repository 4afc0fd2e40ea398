/*
 * Serves two roles over one untyped target. As a Predicate it passes values while the target
 * AtomicBoolean is false, and as a swipe-refresh listener it refreshes an McOrderDetailsFragment;
 * each role casts target to its own type.
 */
package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import io.reactivex.functions.Predicate
import java.util.concurrent.atomic.AtomicBoolean

class RefreshListener2(private val target: Any): Predicate<Any>, SwipeRefreshLayout.OnRefreshListener {
    override fun test(any: Any) = !(target as AtomicBoolean).get()
    override fun onRefresh() {
      (target as McOrderDetailsFragment).run {
        // SubscribeConsumer kind 4 runs on subscription, and the subscription is handed to
        // thenDispose.
        viewModel.refresh()
          .doOnSubscribe(SubscribeConsumer(this, 4))
          .subscribe().thenDispose()
      }
    }
  }
