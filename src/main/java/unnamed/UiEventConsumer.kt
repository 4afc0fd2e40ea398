/*
 * Routes each emitted value to a UI action on target according to the integer kind, casting target
 * and value to the types that kind expects. Kind 3 handles a contact dialog's sales point choice:
 * it opens an email or dial intent or starts a sales point configuration, then dismisses the
 * dialog. Kind 4 drives a permission request state machine. In the STARTING state it asks for
 * permissions. In the RUNNING state it sorts the grant results into status lists, then either
 * emits them and shows a rationale dialog, or emits COMPLETED followed by idle.
 */
package unnamed

import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import androidx.appcompat.widget.Toolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.torvifen.fidelity.ui.home.HomeContactDialog
import com.torvifen.mc.common.android.getDialIntent
import com.torvifen.mc.common.android.getEmailIntent
import com.torvifen.mc.common.android.startSafeActivity
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.PermissionSubject
import com.torvifen.mc.core.R
import com.torvifen.mc.model.fi.FiAccount
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.auth.signUp.SignUpFragment
import com.torvifen.mc.ui.auth.welcome.WelcomeFragment
import com.torvifen.mc.ui.deleteAccount.McDeleteAccountFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionItemFragment
import io.reactivex.functions.Consumer

/**
 * Rx consumer whose action on [target] is chosen by [kind].
 */
class UiEventConsumer(@JvmField val target: Any, @JvmField val kind: Int) : Consumer<Any?> {

    override fun accept(t: Any?) {
        when (kind) {
            // A kind that does not match the runtime types of target or value fails here with
            // ClassCastException. The Int is passed to the resource id overload of setSubtitle.
            0 -> (target as Toolbar).setSubtitle(t as Int)
            1 -> {
                (target as View).isSelected = t as Boolean
            }
            2 -> (target as RatingBar).setIsIndicator(t as Boolean)
            3 -> onSalesPointSelected(target as HomeContactDialog, t as FiAccount.SalesPoint)
            4 -> onPermissionsStatus(target as PermissionSubject, t as PermissionSubject.StatusPermissions)
            5 -> {
                val fragment = target as SignUpFragment
                val enabled = t as Boolean
                // view!! throws NullPointerException when the fragment currently has no view.
                fragment.view!!.findViewById<Button>(R.id.signUpButton).isEnabled = enabled
            }
            // The emitted value is ignored, so any emission navigates to sign up.
            6 -> (target as WelcomeFragment).navigator.goTo(Screen.McScreen.AuthScreen.SignUp)
            7 -> {
                val fragment = target as McDeleteAccountFragment
                val sequence = t as CharSequence
                val username = fragment.view!!.findViewById<TextInputEditText>(R.id.usernameTextView).text?.toString()
                // Enabled only when the typed text matches the non-empty username
                fragment.view!!.findViewById<Button>(R.id.deleteButton).isEnabled =
                    username != null && username.isNotEmpty() && sequence.toString() == username
            }
            // Kind 8 ignores the value and pushes a fresh placeholder object. Every unlisted kind,
            // including 9 and negatives, falls into the else branch.
            8 -> (target as BaseItemFragment).confirmBaseItemSubject.onNext(Any())
            else -> (target as CompositionItemFragment).compositionClickSubject.onNext(Any())
        }
    }

    /**
     * The three checks are independent, so a point matching none of them still reaches the dismiss
     * call.
     */
    private fun onSalesPointSelected(dialog: HomeContactDialog, point: FiAccount.SalesPoint) {
        if (point is FiAccount.SalesPoint.Email) {
            dialog.activity?.startSafeActivity(getEmailIntent(point.email))
        }
        if (point is FiAccount.SalesPoint.Phone) {
            dialog.activity?.startSafeActivity(getDialIntent(point.phoneNumber))
        }
        if (point is FiAccount.SalesPoint.City) {
            // The configuration result is observed on the main scheduler and handed to
            // ConfigurationResultHandler together with the dialog and the point.
            val observable = dialog.viewModel.configureSalesPoints(point.salesPointId)
            with(dialog) {
                observable.observeOn(AppScheduler.main).subscribeResultThenDispose(onSuccess = ConfigurationResultHandler(dialog, point))
            }
        }
        // Dismisses right after starting the activity or subscription, without waiting for the
        // configuration result.
        dialog.dismiss()
    }

    /**
     * Only STARTING and RUNNING act, and every other state is ignored.
     */
    private fun onPermissionsStatus(subject: PermissionSubject, statusPermissions: PermissionSubject.StatusPermissions) {
        when (statusPermissions.status) {
            // Requests every permission in requested, by name, through the subject's fragment
            // reference.
            PermissionSubject.RequestState.STARTING -> subject.requestPermissions(subject.fragmentReference, statusPermissions.requested.map { it.name })
            PermissionSubject.RequestState.RUNNING -> handlePermissionsResult(subject, statusPermissions)
            else -> {}
        }
    }

    private fun handlePermissionsResult(subject: PermissionSubject, statusPermissions: PermissionSubject.StatusPermissions) {
        if (statusPermissions.status != PermissionSubject.RequestState.RUNNING) return
        // Preconditions: a RUNNING status with nothing requested, or with permissions and
        // grantResults of different lengths, throws.
        if (!statusPermissions.requested.any()) {
            throw Throwable("Running without requested permissions")
        }
        if (statusPermissions.permissions.size != statusPermissions.grantResults.size) {
            throw Throwable("Mismatching size permission grant results")
        }
        // With no returned permissions, the method returns without emitting anything.
        if (!statusPermissions.permissions.any()) return

        val requested = statusPermissions.requested
        val permissions = statusPermissions.permissions
        val grantResults = statusPermissions.grantResults

        // Each returned index lands in exactly one of four lists. For example, with [CAMERA,
        // LOCATION] and grants [GRANTED, DENIED], where LOCATION is required and has a rationale,
        // granted is [CAMERA] and needRationale is [LOCATION].
        val newlyGranted = permissions.filterIndexed { index, _ ->
            grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
        }
        // requested.single throws if a returned name matches no requested entry, or matches more
        // than one.
        val newlyDeniedOptional = permissions.filterIndexed { index, permission ->
            grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED &&
                !requested.single { it.name == permission }.required
        }
        // A required denial for which shouldShowRationale is false is counted as permanent.
        val newlyDeniedPermanently = permissions.filterIndexed { index, permission ->
            grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED &&
                requested.single { it.name == permission }.required &&
                !subject.shouldShowRationale(subject.fragmentReference, permission)
        }
        val newlyNeedRationale = permissions.filterIndexed { index, permission ->
            grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED &&
                requested.single { it.name == permission }.required &&
                subject.shouldShowRationale(subject.fragmentReference, permission)
        }

        // The granted and denied lists accumulate across rounds without duplicates, while
        // needRationale is replaced each round. Clearing permissions and grantResults means a
        // result is only folded in once.
        val updated = statusPermissions.copy(
            granted = (statusPermissions.granted + newlyGranted).distinct(),
            deniedOptional = (statusPermissions.deniedOptional + newlyDeniedOptional).distinct(),
            deniedPermanently = (statusPermissions.deniedPermanently + newlyDeniedPermanently).distinct(),
            needRationale = newlyNeedRationale,
            permissions = emptyList(),
            grantResults = emptyList()
        )
        // Every requested permission must sit in exactly one list. For example, if 3 are requested
        // but only 2 came back, then 3 != 2 and this throws.
        if (updated.requested.size !=
            updated.granted.size + updated.deniedOptional.size + updated.deniedPermanently.size + updated.needRationale.size
        ) {
            throw Throwable("Permissions sizes mismatch")
        }

        if (updated.needRationale.any()) {
            // Emits the still RUNNING status before the dialog is shown.
            subject.subject.onNext(updated)
            val rationalePermissions = updated.needRationale
            // Throws when the referenced fragment or its context is unavailable.
            val context = subject.fragmentReference.get()?.context ?: throw Throwable("Null context")
            val title = context.getString(R.string.permissions_rationale_title)
            // Labels use the text after the last dot, one per line, so "android.permission.CAMERA"
            // becomes "CAMERA".
            val permissionsLabels = rationalePermissions
                .map { it.split(".").lastOrNull() }
                .joinToString("\n")
            val message = context.getString(R.string.permissions_rationale_message, permissionsLabels)
            // The dismiss listener receives the subject and the permissions that needed a
            // rationale.
            MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.common_ok), DialogListeners.cancel)
                .setOnDismissListener(RationaleDismissListener(subject, rationalePermissions))
                .show()
            // Returns without emitting COMPLETED or idle.
            return
        }
        // Emits the final status as COMPLETED, then resets subscribers to the idle status.
        subject.subject.onNext(updated.copy(status = PermissionSubject.RequestState.COMPLETED))
        subject.subject.onNext(PermissionSubject.StatusPermissions.idle())
    }
}
