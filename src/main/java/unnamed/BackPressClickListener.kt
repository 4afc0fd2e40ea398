/*
 * A click listener that triggers a back press on the fragment's activity, and does nothing while
 * the fragment has no activity.
 */
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.gallery.GalleryFragment
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.productDetail.option.OptionsFragment

class BackPressClickListener(private val fragment: BaseFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Kind 0 expects a GalleryFragment and any other kind an OptionsFragment; a mismatched
        // fragment fails the cast.
        when (kind) {
            0 -> (fragment as GalleryFragment).activity?.onBackPressed()
            else -> (fragment as OptionsFragment).activity?.onBackPressed()
        }
    }
}
