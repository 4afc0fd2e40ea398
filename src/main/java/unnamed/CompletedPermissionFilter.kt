/*
 * Rx filter that lets a permission status through only when its request state is COMPLETED.
 */
package unnamed

import com.torvifen.mc.common.rxjava2.PermissionSubject
import io.reactivex.functions.Predicate

object CompletedPermissionFilter : Predicate<PermissionSubject.StatusPermissions> {
    override fun test(permissions: PermissionSubject.StatusPermissions): Boolean {
        return permissions.status == PermissionSubject.RequestState.COMPLETED
    }

}
