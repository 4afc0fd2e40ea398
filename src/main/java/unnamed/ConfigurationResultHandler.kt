/*
 * Forwards a sales-point validation result to the dialog with the sales point's id; item must be a
 * City or the cast throws.
 */
package unnamed

import arrow.core.Either
import com.torvifen.fidelity.ui.home.HomeContactDialog
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.model.fi.FiSalesPointValidation

class ConfigurationResultHandler(val dialog: HomeContactDialog, val item: FiAccount.SalesPoint) : (Either<FiSalesPointValidation, Unit>) -> Unit {
    override fun invoke(result: Either<FiSalesPointValidation, Unit>) {
        dialog.onConfigurationResult((item as FiAccount.SalesPoint.City).salesPointId, result)
    }

}
