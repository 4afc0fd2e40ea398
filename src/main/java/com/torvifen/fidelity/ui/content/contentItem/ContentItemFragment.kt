/*
 * Shows one content item. The item id from the navigation arguments goes to the view model in
 * onViewCreated, and on each resume the view state fills the toolbar title, a placeholder image
 * and a WebView that renders the styled HTML description. The view model is assigned only in
 * onViewCreated, so onResume relies on that having run first.
 */
package com.torvifen.fidelity.ui.content.contentItem

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.torvifen.fidelity.R
import com.torvifen.mc.common.addHtmlStyle
import com.torvifen.mc.common.android.view.PlaceholderImageView
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.ui.base.BaseFragment

/**
 * The suppressions cover the JavaScript settings switched on for the WebView below.
 */
@SuppressLint("SetJavaScriptEnabled", "WebViewApiAvailability")
class ContentItemFragment : BaseFragment(R.layout.fragment_content_item) {

    private lateinit var viewModel: ContentItemViewModel
    /**
     * The arguments are read lazily from the fragment's arguments bundle on first access, so a
     * missing id fails only when contentItemId is first read.
     */
    private val navArgs: ContentItemFragmentArgs by navArgs<ContentItemFragmentArgs>()

    // ---------------------------------------------------- override

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getViewModel(ContentItemViewModel::class)
        viewModel.init(navArgs.contentItemId)


        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    override fun onResume() {
        super.onResume()

        // Subscribes on every resume, not only on first creation, and moves delivery to the main
        // thread because the block touches views.
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose { contentItem ->
            requireView().findViewById<Toolbar>(R.id.toolbar).title = contentItem.title
            requireView().findViewById<PlaceholderImageView>(R.id.placeholderImageView)
                .loadUrl(contentItem.image)

            requireView().findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically =
                true
            requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
            requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                null,
                contentItem.description.addHtmlStyle(requireView().findViewById<WebView>(R.id.webView).width),
                "text/html",
                "UTF-8",
                null
            )
            // 0 is a fully transparent ARGB colour, so the layout behind the WebView shows
            // through.
            requireView().findViewById<WebView>(R.id.webView).setBackgroundColor(0)
        }
    }
}
