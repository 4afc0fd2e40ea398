package unnamed

import android.content.DialogInterface
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment

/** Cancels the order shown on the server, then leaves its details. */
class OrderDeleteConfirmListener(private val fragment: McOrderDetailsFragment) : DialogInterface.OnClickListener {
    /**
     * Leaves only after the server's result, on the main thread.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = fragment.run {
        viewModel.deleteOrder().observeOn(AppScheduler.main).subscribeResultThenDispose { goBack() }
    }
}
