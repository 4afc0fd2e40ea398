package com.torvifen.mc.model.result

/**
 * The outcome of a request: a value, or the error that ended it. Streams carry errors as items
 * of this type, so a failed request does not terminate the stream.
 */
sealed class McResult<out T> {
    data class Success<out T>(val value: T) : McResult<T>()
    data class Error(val error: Throwable) : McResult<Nothing>()

    /**
     * Exactly one of the two lambdas runs, and both must return the same type.
     */
    fun <R> fold(onError: (Throwable) -> R, onSuccess: (T) -> R): R = when (this) {
        is Success -> onSuccess(value)
        is Error -> onError(error)
    }

    /**
     * Null for an error, and also for a success whose value is itself null.
     */
    fun successOrNull(): T? = (this as? Success)?.value

    /**
     * A success holding null still counts as a success.
     */
    val isSuccess: Boolean get() = this is Success
}

typealias McError = McResult.Error

/**
 * Wraps any value, null included.
 */
fun <T> T.toMcSuccess(): McResult<T> = McResult.Success(this)

/** A successful result holding `value`. */
fun <T> McResult(value: T): McResult<T> = McResult.Success(value)

/**
 * The result type must be given or inferred, e.g. error.toMcError<McCustomer>().
 */
fun <T> Throwable.toMcError(): McResult<T> = McResult.Error(this)

/** A view state, or the error met while building it. */
sealed class McViewStateResult<out T> {
    // A state is always present here. An error case never carries one.
    data class Success<out T>(val viewState: T) : McViewStateResult<T>()
    data class Error(val error: Throwable) : McViewStateResult<Nothing>()
}

/** The errors the app tells apart when it reports a failure. */
sealed class McException(message: String?) : Exception(message) {
    /** The server answered with a status other than 2xx. */
    class Http(val code: Int, val url: String, message: String?) : McException(message)
    /** The server could not be reached or the connection broke. */
    class IOException(cause: Throwable) : McException(cause.message) { init { initCause(cause) } }
    /** The device has no network. */
    class NoNetwork : McException("No network")
    /** The user closed the Facebook login. */
    class FacebookLoginCanceled : McException("Facebook login canceled")
    /** A value the server must send was missing. */
    class NullField(val field: String) : McException("Missing field $field")
}
