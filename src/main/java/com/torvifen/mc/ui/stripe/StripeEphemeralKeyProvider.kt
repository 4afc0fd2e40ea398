/*
 * Supplies Stripe with customer ephemeral keys by running the injected observable for the
 * requested API version and passing its raw response body back as the key.
 */
package com.torvifen.mc.ui.stripe

import com.stripe.android.EphemeralKeyProvider
import com.stripe.android.EphemeralKeyUpdateListener
import com.torvifen.mc.common.rxjava2.AppScheduler

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import okhttp3.ResponseBody

class StripeEphemeralKeyProvider(private val getKeyObservable: (String) -> Observable<ResponseBody>) :
    EphemeralKeyProvider {

    private val disposables = CompositeDisposable()

    override fun createEphemeralKey(
        apiVersion: String,
        keyUpdateListener: EphemeralKeyUpdateListener,
    ) {
        // The observable runs on the IO scheduler and the listener is called on main; a failure
        // reports code 0 and the error message, or toString() when the message is null.
        getKeyObservable(apiVersion)
            .subscribeOn(AppScheduler.IO)
            .observeOn(AppScheduler.main)
            .subscribe(
                { body ->
                    keyUpdateListener.onKeyUpdate(body.string())
                },
                { error ->
                    keyUpdateListener.onKeyUpdateFailure(0, error.message ?: error.toString())
                }
            ).let {
                disposables.add(it)
            }
    }
}
