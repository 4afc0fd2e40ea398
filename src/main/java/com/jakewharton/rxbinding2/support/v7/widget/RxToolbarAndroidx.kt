package com.jakewharton.rxbinding2.support.v7.widget

import androidx.appcompat.widget.Toolbar
import io.reactivex.Observable

/**
 * rxbinding-appcompat-v7-kotlin's navigationClicks() takes the support library's Toolbar, which
 * the app's AndroidX views are not; this one takes AndroidX's, through the renamed RxToolbar.
 */
fun Toolbar.navigationClicks(): Observable<Unit> = RxToolbar.navigationClicks(this).map { Unit }
