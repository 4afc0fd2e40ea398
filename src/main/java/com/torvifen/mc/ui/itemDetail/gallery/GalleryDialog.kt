/*
 * Shows a list of image URLs full screen in a pager: show packs the URLs into the arguments, and
 * onViewCreated reads them back into the pager's adapter.
 */
package com.torvifen.mc.ui.itemDetail.gallery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.base.BaseDialogFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemImagesPagerAdapter

/** The item's pictures full screen. */
class GalleryDialog : BaseDialogFragment(R.layout.fragment_product_gallery) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ViewPager>(R.id.viewPager).adapter = BaseItemImagesPagerAdapter(requireContext(), true).apply {
            // A missing argument gives an empty list, so the pager shows no page rather than
            // failing.
            updateItems(requireArguments().getStringArrayList(URLS).orEmpty())
        }
        // The toolbar's navigation button closes the dialog.
        view.findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { dismiss() }
    }

    companion object {
        private const val URLS = "urls"

        fun show(fragmentManager: FragmentManager, urls: List<String>) {
            // The List is copied into an ArrayList because putStringArrayList only takes that
            // type.
            GalleryDialog().apply { arguments = Bundle().apply { putStringArrayList(URLS, ArrayList(urls)) } }
                .show(fragmentManager, "GalleryDialog")
        }
    }
}
