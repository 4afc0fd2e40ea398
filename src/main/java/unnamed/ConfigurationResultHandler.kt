package unnamed

import arrow.core.Either
import com.torvifen.fidelity.ui.home.HomeContactDialog
import com.torvifen.mc.model.fi.FiAccount

class ConfigurationResultHandler(val thisRef: HomeContactDialog, val item: FiAccount.SalesPoint) : (Either<*, *>) -> Unit {
    override fun invoke(result: Either<*, *>) {
        // Throws ClassCastException unless item is a SalesPoint.City; other SalesPoint kinds are
        // not handled.
        thisRef.onConfigurationResult((item as FiAccount.SalesPoint.City).salesPointId, result)
    }

}
