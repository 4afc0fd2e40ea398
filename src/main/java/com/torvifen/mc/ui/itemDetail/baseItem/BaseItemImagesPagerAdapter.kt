/*
 * Shows a list of image URLs as pages. One ImageView is created per page when the pager asks for
 * it and removed when the pager drops it. updateItems swaps the whole list and makes the pager
 * rebuild its pages.
 */
package com.torvifen.mc.ui.itemDetail.baseItem

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.torvifen.mc.common.android.loadUrl
import com.torvifen.mc.common.android.loadUrlFitCenter

/** The item's pictures, one page each; fitCenter shows them whole, as the gallery does. */
class BaseItemImagesPagerAdapter(private val context: Context, private val fitCenter: Boolean = false) : PagerAdapter() {
    private var urls: List<String> = emptyList()

    fun updateItems(newUrls: List<String>) {
        urls = newUrls
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        if (fitCenter) loadUrlFitCenter(imageView, urls[position]) else imageView.loadUrl(urls[position])
        container.addView(imageView)
        return imageView
    }

    /**
     * Only a View is removed, and instantiateItem always returns one.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? View)?.let(container::removeView)
    }

    override fun getCount(): Int = urls.size

    /**
     * POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged, so
     * the new URLs show.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
}
