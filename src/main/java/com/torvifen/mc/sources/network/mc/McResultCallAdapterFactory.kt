/*
 * Lets Retrofit interfaces declare Observable<McResult<T>>. Each call's outcome then arrives as a
 * value, success or McError, instead of as an error in the stream. onErrorReturn turns whatever
 * the call throws into an McError, so the Observable emits one result and completes.
 */
package com.torvifen.mc.sources.network.mc

import com.torvifen.mc.model.result.McException
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Makes a server call an Observable<McResult<T>> run on the IO scheduler: the body, Unit for an
 * empty one; a status other than 2xx is McException.Http, a failed connection McException.IOException.
 */
class McResultCallAdapterFactory : CallAdapter.Factory() {
    /**
     * Returns null for any other return type, so that Retrofit asks the next registered factory.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Observable::class.java) return null
        // Example: for Observable<McResult<AuthToken>>, resultType is McResult<AuthToken> and
        // bodyType is AuthToken, the type the body converter parses.
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resultType) != McResult::class.java) return null
        val bodyType = getParameterUpperBound(0, resultType as ParameterizedType)
        return object : CallAdapter<Any, Observable<McResult<Any>>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Observable<McResult<Any>> = Observable.fromCallable {
                // Cloned because a Retrofit Call runs only once, so each subscription sends a
                // fresh request.
                val response = call.clone().execute()
                if (response.isSuccessful) (response.body() ?: Unit).toMcSuccess()
                else McException.Http(response.code(), response.raw().request().url().toString(), response.errorBody()?.string() ?: response.message()).toMcError()
            }
                .onErrorReturn { (if (it is IOException) McException.IOException(it) else it).toMcError() }
                .subscribeOn(Schedulers.io())
        }
    }
}
