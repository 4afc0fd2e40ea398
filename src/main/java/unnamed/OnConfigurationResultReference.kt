/*
 * Adapts a sales points fragment into a plain function value: invoking it with an Either of a
 * sales point validation or an auth state passes that result straight to the fragment's
 * onConfigurationResult.
 */
package unnamed

import arrow.core.Either
import com.torvifen.fidelity.ui.salesPoints.SalesPointsFragment
import com.torvifen.mc.model.fi.FiSalesPointValidation
import com.torvifen.mc.model.mc.AuthState

internal class OnConfigurationResultReference(private val fragment: SalesPointsFragment) : (Either<FiSalesPointValidation, AuthState>) -> Unit {
    override operator fun invoke(result: Either<FiSalesPointValidation, AuthState>) {
        fragment.onConfigurationResult(result)
    }
}
