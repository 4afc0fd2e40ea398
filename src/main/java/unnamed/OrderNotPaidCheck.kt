/*
 * Lets a flow continue only when no order is pending: an empty Nullable yields a Unit result, and
 * any present value throws.
 */
package unnamed

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.justResult

object OrderNotPaidCheck: kotlin.jvm.functions.Function1<Nullable<*>, Any> {
    override fun invoke(pendingOrder: Nullable<*>): Any = when (pendingOrder.value) {
      null -> justResult(Unit)
      else -> throw Throwable("Order already payed")
    }
  }
