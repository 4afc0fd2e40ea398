/*
 * Ignores its Unit input and wraps the address of action in ConfirmResult.Done; action must be
 * SaveAsDefault, otherwise the cast throws.
 */
package unnamed

import com.torvifen.mc.ui.address.ConfirmAction
import com.torvifen.mc.ui.address.ConfirmResult

class ConfirmDoneMapper(private val action: ConfirmAction) : Function1<Unit, ConfirmResult> {

    override fun invoke(it: Unit): ConfirmResult {
        return ConfirmResult.Done((action as ConfirmAction.SaveAsDefault).address)
    }

}
