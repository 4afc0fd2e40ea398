/*
 * Sets collapsingEnabled to true only while the app bar sits at offset 0, and to false once it
 * moves at all.
 */
package unnamed

import com.google.android.material.appbar.AppBarLayout
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment

class AppBarOffsetListener(
    val fragment: BaseItemFragment
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        fragment.collapsingEnabled = verticalOffset == 0
    }
}
