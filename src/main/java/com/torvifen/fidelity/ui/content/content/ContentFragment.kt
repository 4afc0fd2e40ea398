/*
 * Shows a content section. onViewCreated gets the view model, hands it the section id from the
 * arguments and sets up the list. onResume then subscribes to the loaded section, which puts the
 * title in the toolbar and the pages in the adapter. It also subscribes to row taps and opens the
 * tapped page. The view model must be set in onViewCreated before onResume reads it.
 */
package com.torvifen.fidelity.ui.content.content

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.fidelity.R
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.base.BaseFragment

/** A content section of the "other" menu: its pages, each opening on a tap. */
class ContentFragment : BaseFragment(R.layout.fragment_content) {
    private lateinit var viewModel: ContentViewModel
    private val adapter = ContentAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(ContentViewModel::class)
        // requireArguments throws when the fragment has no arguments, and a missing contentId
        // reads as 0.
        viewModel.init(requireArguments().getLong("contentId"))
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { findNavController().navigateUp() }
        view.findViewById<RecyclerView>(R.id.recyclerView).let { recyclerView ->
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose { content ->
            requireView().findViewById<Toolbar>(R.id.toolbar).title = content.title
            adapter.updateItems(content.items)
        }
        // A tap sends the page, and its id picks the page screen to open.
        adapter.getAdapterEvents().observeOn(AppScheduler.main).subscribe {
            navigator.goTo(Screen.FiScreen.OtherScreen.ContentItem(it.id))
        }.thenDispose()
    }
}
