package unnamed

import com.torvifen.mc.common.rxjava2.PermissionSubject
import io.reactivex.functions.Predicate

object CompletedPermissionFilter : Predicate<PermissionSubject.StatusPermissions> {
    /**
     * Emissions in any other request state are filtered out.
     */
    override fun test(p0: PermissionSubject.StatusPermissions): Boolean {
        return p0.status == PermissionSubject.RequestState.COMPLETED
    }

}
