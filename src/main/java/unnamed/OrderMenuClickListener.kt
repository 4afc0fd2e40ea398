/*
 * Routes toolbar menu clicks on an order detail screen to pay, delete or copy actions on the
 * fragment.
 */
package unnamed

import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.McExternalOrdersPaymentType
import com.torvifen.mc.model.mc.McOrder
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment

class OrderMenuClickListener(
    val order: McOrder,
    val fragment: McOrderDetailsFragment
) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        var handled = true
        if (item.getItemId() == R.id.menu_order_pay) {
            // TSPAY orders use the separate payWithTsPay flow; every other payment type goes
            // through payOrder.
            if (order.paymentType == McExternalOrdersPaymentType.TSPAY) {
                fragment.payWithTsPay()
            } else {
                fragment.payOrder()
            }
        } else if (item.getItemId() == R.id.menu_order_delete) {
            // The order number is passed along so the confirmation dialog can name the order.
            fragment.showDeleteConfirmDialog(order.number)
        } else if (item.getItemId() == R.id.menu_order_copy) {
            fragment.copyOrder()
        } else {
            // Returning false reports that the click was not consumed for any id other than these
            // three.
            handled = false
        }
        return handled
    }
}
