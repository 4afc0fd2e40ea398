package com.torvifen.fidelity.ui.home

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvifen.fidelity.FidelityApplication
import com.torvifen.fidelity.R
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.model.mc.Permissions
import com.torvifen.mc.model.mp.MpSalesPoint
import io.reactivex.subjects.BehaviorSubject

/** The sales point the main screen is about, one for the whole app; empty until the user picks one. */
val Context.salesPoint: BehaviorSubject<MpSalesPoint> get() = (applicationContext as FidelityApplication).salesPoint

/** Shows the sales point's name on the home tab of the bottom navigation, or the tab's own name. */
fun Fragment.updateNavBar(name: String?) {
    // When the activity has no bottom navigation or home item, nothing changes. A null name
    // restores the tab's own title.
    requireActivity().findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.menu?.findItem(R.id.homeFragment)?.title =
        name ?: getString(R.string.home_title)
}

/** Lets the user pick one of the program's sales points, the one selected checked. */
class SalesPointDialog(
    private val activity: Activity,
    private val selectedSalesPoint: MpSalesPoint?,
    private val onSelected: (MpSalesPoint) -> Unit
) {
    /**
     * Sales points are read with empty permissions. take(1) shows the dialog once even if the
     * source emits again. A failed result shows no dialog.
     */
    fun show() {
        (activity.application as FidelityApplication).component.salesPointsRepository()
            .getSalesPoints { justResult(Permissions.empty()) }
            .take(1)
            .observeOn(AppScheduler.main)
            .subscribe { result ->
                result.fold({}) { salesPoints ->
                    val points = salesPoints.salesPoints
                    // The checked index is -1 when nothing is selected or the selected point is
                    // not in the list, and -1 checks no item.
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.home_sales_point_dialog_title)
                        .setSingleChoiceItems(points.map { it.name }.toTypedArray(), points.indexOfFirst { it.id == selectedSalesPoint?.id }) { dialog, which ->
                            onSelected(points[which])
                            // The dialog closes after the callback, so each dialog gives one pick.
                            dialog.dismiss()
                        }
                        .show()
                }
            }
    }
}
