/*
 * Click handler that pushes a ShowInput action into the fragment's actionSubject. Kind 0 asks for
 * the lottery code input, and any other kind asks for the other-destination input.
 */
package unnamed

import android.view.View
import com.torvifen.mc.ui.createOrder.CreateOrderFragment

class CreateOrderClickListener(val fragment: CreateOrderFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                fragment.actionSubject.onNext(CreateOrderFragment.Action.ShowInput.LotteryCode)
            }
            else -> {
                fragment.actionSubject.onNext(CreateOrderFragment.Action.ShowInput.OtherDestination)

            }
        }
    }

}
