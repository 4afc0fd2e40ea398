package unnamed

import android.content.DialogInterface
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment

/** Kind 0: the order details' copy to the cart, confirmed; the cart is not in the app yet. */
class OrderCopyConfirmListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = when (kind) {
        else -> (target as McOrderDetailsFragment).run { showSnackBar(getString(R.string.order_copy_unavailable)) }
    }
}
