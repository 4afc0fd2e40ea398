package com.torvifen.mc.common.rxjava2

import android.view.View
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/** The schedulers the app observes and subscribes on. */
class AppScheduler {
    /**
     * Getters, so every read goes through RxJava's scheduler hooks, such as overrides set in
     * tests.
     */
    companion object {
        val main: Scheduler get() = AndroidSchedulers.mainThread()
        val IO: Scheduler get() = Schedulers.io()
        val single: Scheduler get() = Schedulers.single()
    }
}

/** Clicks on this view, a second click within half a second of the first one dropped. */
fun View.throttleClicks(): Observable<Unit> = clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
