// Stand-in for RxBinding2's support-v7 Toolbar binding, whose `navigationClicks()` takes the old
// android.support Toolbar (not usable here without Jetifier); the app's toolbars are AndroidX's.
@file:JvmName("AndroidxToolbarNavigationClicks")
package com.jakewharton.rxbinding2.support.v7.widget

import androidx.appcompat.widget.Toolbar
import io.reactivex.Observable

/**
 * No main-thread check in this stub, unlike RxBinding, whose observable errors when subscribed off
 * the main thread.
 */
fun Toolbar.navigationClicks(): Observable<Unit> = Observable.create { emitter ->
    setNavigationOnClickListener { if (!emitter.isDisposed) emitter.onNext(Unit) }
    emitter.setCancellable { setNavigationOnClickListener(null) }
}
