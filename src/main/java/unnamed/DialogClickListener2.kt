/*
 * Reacts to a dialog click in one of two ways. With kind 0 it starts
 * clearCartAndConfigureSalesPoints on a sales-points fragment and subscribes to the result. Any
 * other kind closes the dialog and sends a pay fragment to the order list.
 */
package unnamed

import android.content.DialogInterface

import arrow.core.Either

import com.torvifen.fidelity.ui.salesPoints.SalesPointsFragment
import com.torvifen.fidelity.ui.salesPoints.SalesPointsViewModel
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.model.fi.FiSalesPointValidation
import com.torvifen.mc.model.mc.AuthState
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.tsPay.TsPayFragment

import io.reactivex.Observable

/** Dialog click listener whose action on [fragment] is chosen by [kind]. */
class DialogClickListener2(
    val fragment: BaseFragment,
    val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (this@DialogClickListener2.kind) {
            0 -> {
                // The cast throws unless kind 0 was paired with a SalesPointsFragment; the else
                // branch likewise needs a TsPayFragment.
                val salesPointsFragment: SalesPointsFragment = fragment as SalesPointsFragment
                val salesPointsViewModel: SalesPointsViewModel = salesPointsFragment.viewModel
                // observeOn moves emissions, and with them the doOnNext hook and the success
                // handler, onto AppScheduler.main; the doOnSubscribe hook still runs on the
                // subscribing thread.
                val observable: Observable<McResult<Either<FiSalesPointValidation, AuthState>>> =
                    salesPointsViewModel.clearCartAndConfigureSalesPoints()
                        .observeOn(AppScheduler.main)
                        .doOnSubscribe(FragmentActionConsumer(salesPointsFragment, 3))
                        .doOnNext(FragmentNextConsumer(salesPointsFragment, 3))
                // with makes the fragment the implicit receiver, so subscribeResultThenDispose is
                // resolved in the fragment's scope and is given only a success handler.
                with(salesPointsFragment) {
                    observable.subscribeResultThenDispose(
                        onSuccess = OnConfigurationResultReference(salesPointsFragment)
                    )
                }
                // The dialog closes right after subscribing and does not wait for the result.
                dialogInterface.dismiss()
            }
            else -> {
                val tsPayFragment: TsPayFragment = fragment as TsPayFragment
                dialogInterface.dismiss()
                // The back callback is turned off before navigating, so it stops intercepting back
                // presses.
                tsPayFragment.backPressedCallback.setEnabled(false)
                tsPayFragment.navigator.navigateToOrderList()
            }
        }
    }
}
