// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): the result callback the app implements.
package com.stripe.android

interface ApiResultCallback<ResultType> {
    fun onSuccess(result: ResultType)

    fun onError(e: Exception)
}
