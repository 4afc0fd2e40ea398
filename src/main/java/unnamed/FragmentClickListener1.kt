/*
 * A view click either sends a signal to an OtherDestinationFragment (type 0) or dismisses an
 * OptionsDialog (any other type). The fragment must match the type, or the cast throws.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import com.torvifen.mc.ui.createOrder.otherDestination.OtherDestinationFragment
import com.torvifen.mc.ui.itemDetail.baseItem.options.OptionsDialog

class FragmentClickListener1(private val fragment: Fragment, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val destinationFragment = fragment as OtherDestinationFragment
                // The new Any() is a bare signal and carries no data.
                destinationFragment.confirmSubject.onNext(Any())
            }
            else -> {
                val dialog = fragment as OptionsDialog
                dialog.dismiss()
            }
        }
    }
}
