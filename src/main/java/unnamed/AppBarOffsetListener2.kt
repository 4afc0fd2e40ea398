package unnamed

import com.google.android.material.appbar.AppBarLayout
import com.torvifen.mc.ui.productDetail.ProductDetailFragment

class AppBarOffsetListener2(private val fragment: ProductDetailFragment) : AppBarLayout.OnOffsetChangedListener {
    /**
     * Any scroll away from fully expanded clears keepExpanded, and a return to offset 0 sets it
     * again.
     */
    override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
        // an offset of 0 means the app bar is fully expanded
        fragment.keepExpanded = verticalOffset == 0
    }
}
