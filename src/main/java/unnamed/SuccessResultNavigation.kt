/*
 * Acts on a create-order success: Completed animates the check mark in the fragment's view, and
 * payment results navigate to a Stripe or TsPay screen built from their fields.
 */
package unnamed

import com.torvifen.mc.common.android.view.AnimatedCheckView
import com.torvifen.mc.core.R
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.createOrder.CreateOrderFragment
import com.torvifen.mc.ui.createOrder.viewState.SuccessResult

class SuccessResultNavigation(private val result: SuccessResult,private val fragment: CreateOrderFragment) : () -> Unit {
  override fun invoke() {
    // The local rebinding lets branches smart-cast result; view!! throws if the fragment has no
    // view.
    when (val result = result) {
      is SuccessResult.Completed -> fragment.view!!.findViewById<AnimatedCheckView>(R.id.animatedCheckView).animateCheck()
      is SuccessResult.ToStripe -> fragment.navigator.goTo(result.let {
        Screen.McScreen.CreateOrderScreen.Stripe(it.salesPointId, it.orderId, it.stripePublishableKey, it.amount, it.stripeClientSecret)
      })
      is SuccessResult.ToTsPay -> fragment.navigator.goTo(result.let {
        Screen.McScreen.CreateOrderScreen.TsPay(it.salesPointId,it.orderId,it.tsPayUrl)
      })
    }
  }
}
