/*
 * Bridges Android runtime permission requests from a fragment into an observable of results. A
 * behavior subject holds the current request status. requestPermissions(List) pushes STARTING on
 * subscription, and onRequestPermissionsResult, which the owner has to call, pushes RUNNING with
 * the raw grant results. Only COMPLETED statuses become granted, denied and rationale lists. The
 * fragment is held weakly, and the internal helpers throw once it has been collected.
 */
package com.torvifen.mc.common.rxjava2

import androidx.fragment.app.Fragment
import com.torvifen.mc.model.mc.Permission
import com.torvifen.mc.model.mc.Permissions
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import unnamed.UiEventConsumer

class PermissionSubject(fragment: Fragment) {

    companion object {
        private const val PERMISSION_REQUEST_CODE = 1009
    }

    /**
     * Because the reference is weak, this object does not keep the fragment alive; the helpers
     * below throw when it is gone instead of skipping the call.
     */
    internal val fragmentReference: WeakReference<Fragment> = WeakReference(fragment)
    /**
     * Keeps the latest status so that each new subscriber receives it on subscribing.
     */
    val subject: BehaviorSubject<StatusPermissions> = BehaviorSubject.create()

    /**
     * Throws when the fragment is gone. The fixed request code is how onRequestPermissionsResult
     * recognises the answer.
     */
    internal fun requestPermissions(fragmentRef: WeakReference<Fragment>, yetRequested: List<String>) {
        fragmentRef.get()?.requestPermissions(yetRequested.toTypedArray(), PERMISSION_REQUEST_CODE) ?: throw Throwable("Fragment null")
    }

    @Throws(Throwable::class)
    internal fun shouldShowRationale(fragmentRef: WeakReference<Fragment>, androidPermission: String): Boolean =
        fragmentRef.get()?.shouldShowRequestPermissionRationale(androidPermission) ?: throw Throwable("Fragment null")

    /**
     * Returns whether the code belonged to this class, so the caller can tell whether the result
     * was handled. Only the state and raw results of the previous status are replaced, and its
     * requested and sorted lists are kept. With no previous status, RUNNING is emitted with every
     * list empty, so nothing can map to granted or denied.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            subject.onNext(
                (subject.value?.copy(
                    status = RequestState.RUNNING,
                    permissions = permissions.toList(),
                    grantResults = grantResults.toList()
                ) ?: StatusPermissions(
                    RequestState.RUNNING,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList()
                )))
        }
        return requestCode == PERMISSION_REQUEST_CODE
    }

    /**
     * Flow: subscribing emits STARTING, which shows the system dialog; the result arrives as
     * RUNNING and is sorted into COMPLETED (UiEventConsumer), and only COMPLETED is mapped to
     * Permissions. A required permission refused while Android says to explain why is explained
     * in a dialog and asked for again.
     */
    fun requestPermissions(requested: List<Permission.Requested>): Observable<McResult<Permissions>> =
        if (requested.any()) {
            // Each subscription restarts the flow by pushing STARTING for the given permissions
            // into the shared subject. An empty request list skips the dialog and yields an empty
            // Permissions result.
            subject.toSerialized()
                .doOnSubscribe { subject.onNext(StatusPermissions.starting(requested)) }
                .doOnNext(UiEventConsumer(this, 4))
                .filter { it.status == RequestState.COMPLETED }
                .map {
                    // Each requested permission is placed by matching its name against the string
                    // lists. For example, requesting A and B with granted [A] and
                    // deniedPermanently [B] gives one Granted and one Denied. A name in
                    // needRationale and also in a denied list appears in both denied and
                    // deniedShowRationale, and a name in no list appears nowhere.
                    Permissions(
                        granted = it.requested
                            .filter { permission -> it.granted.any { granted -> granted == permission.name } }
                            .map { permission -> Permission.Granted(permission) },
                        denied = it.requested
                            .filter { permission -> (it.deniedOptional + it.deniedPermanently).any { notGranted -> notGranted == permission.name } }
                            .map { notGranted -> Permission.Denied(notGranted) },
                        deniedShowRationale = it.requested
                            .filter { permission -> it.needRationale.any { notGranted -> notGranted == permission.name } }
                            .map { notGranted -> Permission.DeniedAndShowRationale(notGranted) }
                    ).toMcSuccess()
                }
                .onErrorReturn {
                    // Any throwable in the chain becomes one error result and ends this stream.
                    it.toMcError()
                }
        } else
            justResult(Permissions.empty())

    /**
     * One status snapshot: the four string lists hold permission names sorted by outcome, while
     * permissions and grantResults are the raw, index-aligned arrays from the callback.
     */
    data class StatusPermissions(val status: RequestState, val requested: List<Permission.Requested>,
                                 val granted: List<String>,
                                 val deniedOptional: List<String>,
                                 val deniedPermanently: List<String>,
                                 val needRationale: List<String>,
                                 val permissions: List<String>,
                                 val grantResults: List<Int>) {
        companion object {
            fun idle(): StatusPermissions {
                return StatusPermissions(
                    RequestState.IDLE,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
            }

            /**
             * Carries only the requested permissions; the outcome lists stay empty until a result
             * arrives.
             */
            fun starting(requested: List<Permission.Requested>): StatusPermissions {
                return StatusPermissions(
                    RequestState.STARTING,
                    requested,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
            }
        }
    }

    /**
     * Progress of one request. requestPermissions turns only COMPLETED statuses into results.
     */
    enum class RequestState {
        IDLE,
        STARTING,
        RUNNING,
        COMPLETED
    }
}
