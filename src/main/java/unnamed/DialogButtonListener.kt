package unnamed

import android.content.DialogInterface
import com.torvifen.mc.ui.deleteAccount.McDeleteAccountFragment

/** Kind 0: the account deletion, confirmed: the fragment deletes the account. */
class DialogButtonListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    /**
     * Every kind deletes; the button pressed is ignored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = when (kind) {
        else -> (target as McDeleteAccountFragment).deleteSubject.onNext(Unit)
    }
}
