/*
 * Click listener that sends a view click to the host activity's back handling, after casting the
 * fragment to the type that kind selects.
 */
package unnamed

import android.view.View

import com.torvifen.fidelity.ui.pointsProgram.detail.PointsProgramDetailFragment
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.createOrder.otherDestination.OtherDestinationFragment
import com.torvifen.mc.ui.tsPay.TsPayFragment

class BackPressListener(private val fragment: BaseFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // kind selects which fragment type this listener was created for
        when (kind) {
            // If kind does not match the fragment's real type, this cast throws ClassCastException
            // before any back press happens.
            0 -> fragment as PointsProgramDetailFragment
            1 -> fragment as OtherDestinationFragment
            else -> fragment as TsPayFragment
        }.let {
            it.activity?.onBackPressed()
        }
    }
}
