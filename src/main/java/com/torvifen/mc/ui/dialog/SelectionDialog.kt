/*
 * Base for dialogs that show a title and a list of ITEMs, and close once a subclass action
 * succeeds. Subclasses supply the title, the action for a row event, the action for the button,
 * and optionally a step run on other dismissals. Each action returns an Observable of McResult. A
 * button click or row event first clears onBackPressed, then runs its action and passes on only
 * successful results, each of which calls dismiss(). With the flag cleared, dismiss() closes at
 * once.
 */
package com.torvifen.mc.ui.dialog

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.torvifen.mc.common.android.DividerItemDecorator
import com.torvifen.mc.common.rxjava2.AppScheduler
import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.common.rxjava2.throttleClicks
import com.torvifen.mc.core.R
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.base.BaseAdapter
import com.torvifen.mc.ui.base.BaseDialogFragment

import io.reactivex.Observable

import kotlinx.android.synthetic.main.dialog_selection.*

abstract class SelectionDialog<ITEM>(val adapter: BaseAdapter<ITEM, ITEM>): BaseDialogFragment(R.layout.dialog_selection) {

    // While true, dismiss() first runs onBackPressedDismiss and closes only through its onSuccess.
    var onBackPressed: Boolean = true

    override fun dismiss() {
        if (onBackPressed) {
            // The lambda uses super@SelectionDialog because calling dismiss() there would reach
            // this override again and start onBackPressedDismiss once more.
            subscribeResultThenDispose(
                onBackPressedDismiss()
                    .observeOn(AppScheduler.main),
                onSuccess = { super@SelectionDialog.dismiss() }
            )
        } else {
            super.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        subscribeResultThenDispose(
            button.throttleClicks()
                .doOnNext { onBackPressed = false }
                .flatMap { onPositiveButtonClick().filter { it.isSuccess } }
                .observeOn(AppScheduler.main),
            onSuccess = { dismiss() },
        )
        subscribeResultThenDispose(
            adapter.getAdapterEvents()
                .doOnNext { onBackPressed = false }
                .flatMap {
                    // Failed results are filtered out, so a failing action never reaches onSuccess
                    // and leaves the dialog open.
                    onItemSelected(it).filter { action -> action.isSuccess }
                }
                .observeOn(AppScheduler.main),
            onSuccess = { dismiss() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textView.text = dialogTitle()
        recyclerView.apply {
            adapter = this@SelectionDialog.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecorator(context))
        }
    }

    abstract fun dialogTitle(): String
    // The default is an immediate success, so when a subclass does not override this, dismiss()
    // closes after one hop to the main scheduler.
    open fun onBackPressedDismiss(): Observable<McResult<Unit>> = justResult(Unit)
    abstract fun onItemSelected(item: ITEM): Observable<McResult<Unit>>
    abstract fun onPositiveButtonClick(): Observable<McResult<Unit>>
}
