package unnamed

import android.content.DialogInterface
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment

/** Kind 0: the order details' copy to the cart, confirmed: the order's lines go into the cart, which opens. */
class OrderCopyConfirmListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    /**
     * Every kind copies. The navigation runs on main and only in the success block.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = when (kind) {
        else -> (target as McOrderDetailsFragment).run {
            // The cart opens only after the copy's result comes.
            viewModel.copyOrder().observeOn(AppScheduler.main).subscribeResultThenDispose { navigator.navigateToFiCartAfterOrderCopy() }
        }
    }
}
