package unnamed

import android.view.View
import com.torvifen.mc.ui.createOrder.CreateOrderFragment

class CreateOrderClickListener(val view: CreateOrderFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (kind) {
            0 -> {
                val view = this.view
                // Only pushes the action; the fragment's subscriber decides how to show the
                // lottery code input.
                view.actionSubject.onNext(CreateOrderFragment.Action.ShowInput.LotteryCode)
            }
            else -> {
                val view = this.view
                // Any kind other than 0 requests the other-destination input.
                view.actionSubject.onNext(CreateOrderFragment.Action.ShowInput.OtherDestination)

            }
        }
    }

}
