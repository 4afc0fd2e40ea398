package unnamed

import android.content.DialogInterface
import com.torvifen.mc.ui.createOrder.CreateOrderFragment

/** The OK of "address not found on the map": the address is chosen on the map. */
class ConfirmAddressListener(private val fragment: CreateOrderFragment) : DialogInterface.OnClickListener {
    /**
     * Only emits the action; the fragment's handling of it opens the map.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = fragment.actionSubject.onNext(CreateOrderFragment.Action.ShowInput.Address)
}
