/*
 * Passes the address to the fragment's view model and returns whatever updateAddress gives back.
 */
package unnamed

import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.ui.profile.McProfileFragment

class UpdateAddressAction(val fragment: McProfileFragment) : (Address) -> Any {
    override fun invoke(address: Address): Any {
        return fragment.viewModel.updateAddress(address)
    }
}
