/*
 * Shows the "other" menu as a list: the view model's entries go into an OtherAdapter, and taps on
 * them run through onFeatureSelected, which subclasses override to open each feature.
 */
package com.torvifen.mc.ui.other

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.OtherFeature
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.base.BaseFragment
import io.reactivex.Observable

/** The "other" menu: the features of the app; the app opens each one in [onFeatureSelected]. */
open class McOtherFragment : BaseFragment(R.layout.fragment_other) {
    /**
     * Protected and lateinit so subclasses can use it in onFeatureSelected; it is set in
     * onViewCreated and must not be read before then.
     */
    protected lateinit var viewModel: McOtherViewModel
    private val adapter = OtherAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(McOtherViewModel::class)
        view.findViewById<RecyclerView>(R.id.recyclerView).let { recyclerView ->
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen subscribes again; states hop to the
        // main scheduler before reaching the adapter.
        viewModel.getViewState().observeOn(AppScheduler.main).subscribeViewStateThenDispose(onNext = adapter::updateItems)
        // concatMap takes one tap at a time, in order: a second tap waits until the previous
        // feature's stream completes.
        adapter.getAdapterEvents().concatMap(::onFeatureSelected).subscribeResultThenDispose()
    }

    /** Nothing in the shop alone. */
    open fun onFeatureSelected(feature: OtherFeature): Observable<McResult<Unit>> = justResult(Unit)
}
