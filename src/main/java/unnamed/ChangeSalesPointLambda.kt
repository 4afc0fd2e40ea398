/*
 * Forwards a result to ChangeSalesPointDialog.onConfigurationResult together with the id of the
 * captured sales point.
 */
package unnamed

import arrow.core.Either
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.ui.products.categories.ChangeSalesPointDialog

class ChangeSalesPointLambda(
    val dialog: ChangeSalesPointDialog,
    val point: FiAccount.SalesPoint
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        // Any SalesPoint that is not City throws ClassCastException here; the Either cast checks
        // only the raw type.
        dialog.onConfigurationResult((point as FiAccount.SalesPoint.City).salesPointId, result as Either<Nothing, Nothing>)
    }
}
