package unnamed

import android.content.DialogInterface
import com.torvifen.mc.common.rxjava2.PermissionSubject

/** The permissions' rationale, read and closed: the permissions it explained are asked for again. */
class RationaleDismissListener(private val subject: PermissionSubject, private val permissions: List<String>) : DialogInterface.OnDismissListener {
    /**
     * Any dismissal counts, including back and an outside tap, so every closing asks again.
     */
    override fun onDismiss(dialog: DialogInterface) = subject.requestPermissions(subject.fragmentReference, permissions)
}
