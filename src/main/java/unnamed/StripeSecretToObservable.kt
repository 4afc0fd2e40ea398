/*
 * Wraps the callable from stripeSecretCallable(secretResult, 2) in an Observable that calls it
 * only on subscription.
 */
package unnamed

import com.torvifen.cassanova.mobile.commerce.entity.impl.StripeSecretResult

import io.reactivex.Observable

object StripeSecretToObservable : Function1<StripeSecretResult, Observable<Any>> {
    override fun invoke(secretResult: StripeSecretResult): Observable<Any> = Observable.fromCallable(stripeSecretCallable(secretResult, 2))
}
