/*
 * Pages gallery images for a ViewPager by inflating one view per page. Each page shows the image
 * loaded from its URL and an optional caption. Page views act as their own keys: instantiateItem
 * adds and returns the view, isViewFromObject matches it, and destroyItem removes it.
 */
package com.torvifen.fidelity.ui.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.torvifen.fidelity.R
import com.torvifen.mc.common.android.loadUrl
import com.torvifen.mc.model.mc.GalleryImage

class GalleryAdapter : PagerAdapter() {

    private val items: ArrayList<GalleryImage> = arrayListOf()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.item_gallery_image, container, false)

        view.findViewById<ImageView>(R.id.imageView).loadUrl(items[position].image)
        view.findViewById<TextView>(R.id.textView).let {
            // A null caption collapses the text view so the image can use that space.
            it.visibility = if (items[position].text != null) View.VISIBLE else View.GONE
            it.text = items[position].text
        }
        container.addView(view)
        return view
    }

    fun updateItems(images: List<GalleryImage>) {
        // List equality compares elements, so an equal list arriving again skips the clear and the
        // reload.
        if (items != images) {
            items.clear()
            items.addAll(images)
            notifyDataSetChanged()
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        if (view is View) container.removeView(view)
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, viewObject: Any): Boolean = view == viewObject

}
