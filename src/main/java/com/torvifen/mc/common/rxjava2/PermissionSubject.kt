package com.torvifen.mc.common.rxjava2

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import com.torvifen.mc.model.mc.Permission
import com.torvifen.mc.model.mc.Permissions
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference

/**
 * Only a weak reference to the fragment is kept; the helpers throw "Fragment null" once it has
 * been collected, and that error is returned as an McResult error.
 */
class PermissionSubject(fragment: Fragment) {

    companion object {
        private const val PERMISSION_REQUEST_CODE = 1009
    }

    private val fragmentRef: WeakReference<Fragment> = WeakReference(fragment)
    val subject: BehaviorSubject<StatusPermissions> = BehaviorSubject.create()

    private fun requestFragmentPermissions(fragmentRef: WeakReference<Fragment>, yetRequested: List<String>) {
        fragmentRef.get()?.requestPermissions(yetRequested.toTypedArray(), PERMISSION_REQUEST_CODE) ?: throw Throwable("Fragment null")
    }

    @Throws(Throwable::class)
    private fun shouldShowRationale(fragmentRef: WeakReference<Fragment>, androidPermission: String): Boolean =
        fragmentRef.get()?.shouldShowRequestPermissionRationale(androidPermission) ?: throw Throwable("Fragment null")

    /**
     * Must be forwarded from the fragment's callback; returns true only for this class's request
     * code so the caller can tell whether it was handled.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Without an earlier status a RUNNING status with empty lists is emitted, which
            // completes with empty results.
            subject.onNext(
                (subject.value?.copy(
                    status = RequestState.RUNNING,
                    onPermissionsResult = permissions.toList(),
                    onPermissionGrantResults = grantResults.toList()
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
     * RUNNING and is sorted into COMPLETED, and only COMPLETED is mapped to Permissions.
     */
    fun requestPermissions(requested: List<Permission.Requested>): Observable<McResult<Permissions>> =
        if (requested.any()) {
            // The subject stays open, so every later request or result emission reaches this
            // subscriber too.
            subject.toSerialized()
                .doOnSubscribe { subject.onNext(StatusPermissions.starting(requested)) }
                .doOnNext {
                    when (it.status) {
                        RequestState.IDLE, RequestState.COMPLETED -> Unit
                        RequestState.STARTING ->
                            requestFragmentPermissions(fragmentRef, it.requested.map { permission -> permission.androidPermission })
                        RequestState.RUNNING -> {
                            // Sorts the results of the system dialog into the completed status
                            val denied = it.onPermissionsResult.filterIndexed { index, _ -> it.onPermissionGrantResults[index] != PackageManager.PERMISSION_GRANTED }
                            // Only permissions marked required are split by rationale; any other
                            // denied permission goes to notRequiredDenied.
                            val requiredDenied = denied.filter { notGranted -> it.requested.any { permission -> permission.required && permission.androidPermission == notGranted } }
                            // Emitting COMPLETED from inside doOnNext re-enters this chain, which
                            // lets that value reach the filter below.
                            subject.onNext(
                                it.copy(
                                    status = RequestState.COMPLETED,
                                    granted = it.onPermissionsResult.filterIndexed { index, _ -> it.onPermissionGrantResults[index] == PackageManager.PERMISSION_GRANTED },
                                    notRequiredDenied = denied - requiredDenied,
                                    requiredPermanentlyDenied = requiredDenied.filter { notGranted -> !shouldShowRationale(fragmentRef, notGranted) },
                                    requiredDeniedShowRationale = requiredDenied.filter { notGranted -> shouldShowRationale(fragmentRef, notGranted) }
                                )
                            )
                        }
                    }
                }
                .filter { it.status == RequestState.COMPLETED }
                .map {
                    // Requested permissions absent from every result list appear in none of the
                    // three groups.
                    Permissions(
                        granted = it.requested
                            .filter { permission -> it.granted.any { granted -> granted == permission.androidPermission } }
                            .map { permission -> Permission.Granted(permission) },
                        denied = it.requested
                            .filter { permission -> (it.notRequiredDenied + it.requiredPermanentlyDenied).any { notGranted -> notGranted == permission.androidPermission } }
                            .map { notGranted -> Permission.Denied(notGranted) },
                        deniedShowRationale = it.requested
                            .filter { permission -> it.requiredDeniedShowRationale.any { notGranted -> notGranted == permission.androidPermission } }
                            .map { notGranted -> Permission.DeniedAndShowRationale(notGranted) }
                    ).toMcSuccess()
                }
                .onErrorReturn {
                    it.toMcError()
                }
        } else
            justResult(Permissions.empty())

    data class StatusPermissions(val status: RequestState, val requested: List<Permission.Requested>,
                                 val granted: List<String>,
                                 val notRequiredDenied: List<String>,
                                 val requiredPermanentlyDenied: List<String>,
                                 val requiredDeniedShowRationale: List<String>,
                                 val onPermissionsResult: List<String>,
                                 val onPermissionGrantResults: List<Int>) {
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

    enum class RequestState {
        IDLE,
        STARTING,
        RUNNING,
        COMPLETED
    }
}
