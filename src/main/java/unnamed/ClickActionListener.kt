/*
 * Dialog button handler whose action is fixed by kind at construction. Each branch casts target
 * and hostFragment to the types it expects and dismisses the dialog before doing anything else.
 */
package unnamed

import android.content.DialogInterface
import androidx.activity.OnBackPressedCallback
import com.torvifen.mc.common.android.getDialIntent
import com.torvifen.mc.common.android.startSafeActivity
import com.torvifen.mc.model.mc.McSalesPointDetails
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.productDetail.ProductDetailFragment
import com.torvifen.mc.ui.stripe.StripeFragment

// kind 0: dial the sales point; otherwise leave the payment screen for the order list
class ClickActionListener(val target: Any, val hostFragment: BaseFragment, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when(kind) {
            0 -> {
                val details = target as McSalesPointDetails
                val fragment = hostFragment as ProductDetailFragment
                dialog.dismiss()
                // With no phone number on the details, the dialog still closes but nothing is
                // dialed. If the fragment has no activity, the dial is skipped too.
                details.phone?.let { phone ->
                    fragment.activity?.startSafeActivity(getDialIntent(phone))
                }
            }
            else -> {
                val callback = target as OnBackPressedCallback
                val fragment = hostFragment as StripeFragment
                dialog.dismiss()
                // Disabling the back callback before navigating stops it from handling back
                // presses once the order list is shown.
                callback.isEnabled = false
                fragment.navigator.navigateToOrderList()
            }
        }
    }
}
