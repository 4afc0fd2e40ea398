package unnamed

import android.util.Log
import com.torvifen.mc.common.pagination.Pagination
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McError
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess

/** The error side of a fold: the error as an error result again. */
class ErrorToMcErrorFunction : (Throwable) -> McResult<Nothing> {
    /**
     * Every error, whatever its type, is turned into an error result here.
     */
    override fun invoke(error: Throwable): McResult<Nothing> = error.toMcError()

    companion object {
        // JvmField lets Java callers read INSTANCE as a plain static field, without a getter.
        @JvmField
        val INSTANCE = ErrorToMcErrorFunction()
    }
}

/** The success side of a fold: the value as a success again. */
class SuccessToMcSuccessFunction : (Any?) -> McResult<Any?> {
    override fun invoke(value: Any?): McResult<Any?> = value.toMcSuccess()

    companion object {
        @JvmField
        val INSTANCE = SuccessToMcSuccessFunction()
    }
}

/** The error side of a fold that keeps the error as an error result. */
object McErrorIdentityFunction : (Throwable) -> McResult<Nothing> {
    override fun invoke(error: Throwable): McResult<Nothing> = error.toMcError()
}

/** The error side of a fold that keeps the error as an error result. */
object McResultErrorIdentity : (Throwable) -> McResult<Nothing> {
    override fun invoke(error: Throwable): McResult<Nothing> = error.toMcError()
}

/** The error side of a fold that keeps the error as an error result. */
class ErrorResultMapper : (Throwable) -> McResult<Nothing> {
    override fun invoke(error: Throwable): McResult<Nothing> = error.toMcError()

    companion object {
        @JvmField
        val INSTANCE = ErrorResultMapper()
    }
}

/** The error side of a fold that keeps the error as an error result. */
class McErrorFoldFunction : (Throwable) -> McResult<Nothing> {
    override fun invoke(error: Throwable): McResult<Nothing> = error.toMcError()

    companion object {
        @JvmField
        val instance = McErrorFoldFunction()
    }
}

/** The error side of a fold that keeps the error as an error result. */
@JvmField
val combineResultErrorPassthroughFunction: (Throwable) -> McResult<Nothing> = McErrorIdentityFunction

/** Gives the error of a result to onError, as an error result. */
class InvokeOnError(private val onError: (McError) -> Any) : (Throwable) -> Any {
    /**
     * The Throwable is wrapped in McResult.Error before onError sees it; onError's return value is
     * passed on unchanged.
     */
    override fun invoke(error: Throwable): Any = onError(McResult.Error(error))
}

/** Gives the value of a result to onNext. */
class InvokeOnNext<T>(private val onNext: (T) -> Any) : (T) -> Any {
    /**
     * The value reaches onNext as it came, and onNext's return value is passed on.
     */
    override fun invoke(value: T): Any = onNext(value)
}

/**
 * Once the first result is a success: the second and third results, the first error met returned
 * unchanged, combined with the first value, the two fixed values and the incoming value.
 */
class CombineRemainingResultsFunction<Result : Any, First : Any, Second : Any, Third : Any, Fourth : Any, Fifth : Any>(
    private val secondResult: McResult<Second>,
    private val thirdResult: McResult<Third>,
    private val combine: (First, Second, Third, Fourth, Fifth, Result) -> Result,
    private val fourth: Fourth,
    private val fifth: Fifth,
    private val result: Result
) : (First) -> McResult<Result> {
    /**
     * The first error met wins: an error in secondResult hides any in thirdResult, and combine
     * then never runs. first is taken as a success already and isn't checked here.
     */
    override fun invoke(first: First): McResult<Result> =
        secondResult.fold({ it.toMcError() }) { second ->
            thirdResult.fold({ it.toMcError() }) { third -> McResult(combine(first, second, third, fourth, fifth, result)) }
        }
}

/** Once the first result is a success: the other three, the first error met returned, else their values combined in order. */
class CombineRemainingResults(
    private val result2: McResult<*>,
    private val result3: McResult<*>,
    private val result4: McResult<*>,
    private val combiner: (Any?, Any?, Any?, Any?) -> Any?
) : (Any?) -> McResult<*> {
    /**
     * Checked in the order 2, 3, 4, so an error in result2 is returned even when result3 and
     * result4 fail too; value1 isn't checked here.
     */
    override fun invoke(value1: Any?): McResult<*> =
        result2.fold({ it.toMcError<Any?>() }) { value2 ->
            result3.fold({ it.toMcError<Any?>() }) { value3 ->
                result4.fold({ it.toMcError<Any?>() }) { value4 -> McResult(combiner(value1, value2, value3, value4)) }
            }
        }
}

/** Once the first result is a success: the other two, the first error met returned, else f of the three values, v and the input. */
class McResultCombineFunction(
    private val second: McResult<*>,
    private val third: McResult<*>,
    private val f: kotlin.jvm.functions.Function5<in Any, in Any, in Any, in Any, in Any, *>,
    private val v: Any,
    private val input: Any?
) : (Any?) -> McResult<*> {
    /**
     * The cast is unchecked, so a value that f can't take fails inside f, not at this line.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?): McResult<*> =
        second.fold({ it.toMcError<Any?>() }) { secondValue ->
            third.fold({ it.toMcError<Any?>() }) { thirdValue ->
                McResult((f as kotlin.jvm.functions.Function5<Any?, Any?, Any?, Any?, Any?, Any?>).invoke(first, secondValue, thirdValue, v, input))
            }
        }
}

/** The success side of a fold: function given the success result and the three fixed values. */
class McSuccessFoldFunction(
    private val function: kotlin.jvm.functions.Function4<McResult<*>, *, *, *, McResult<*>>,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : (Any?) -> McResult<*> {
    /**
     * The value is wrapped as a success before function sees it; function's own result is returned
     * as is, error or not.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): McResult<*> =
        (function as kotlin.jvm.functions.Function4<McResult<*>, Any?, Any?, Any?, McResult<*>>).invoke(McResult(value), first, second, third)
}

/** The error side of a fold into a list: the list as it was. */
class SeedOnErrorFunction(private val seed: MutableList<Any>) : (Throwable) -> MutableList<Any> {
    /**
     * The seed list itself is returned, not a copy, so later changes to that list show in the
     * result.
     */
    override fun invoke(error: Throwable): MutableList<Any> = seed
}

/** The success side of a page load's fold: the page's records added to the pagination's records, the load over. */
class PaginationSuccessHandler<T, F>(private val pagination: Pagination<T, F>) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(page: Any?) {
        // A value that isn't a Page fails here with a ClassCastException.
        val records = (page as Page<T>).records
        val current = pagination.currentState()
        // Only a next-page load appends; any other load replaces the items with this page's
        // records.
        val items = (if (current.loadingNextPage) current.items else emptyList()) + records
        // Complete on an empty page or once the items reach totalCount: 20 of 45 stays open, while
        // 45 of 45, or a page of 0 records, ends it. Any earlier error is cleared.
        pagination.stateSubject.onNext(current.copy(items = items, loadingFirstPage = false, loadingNextPage = false, completed = records.isEmpty() || items.size >= page.totalCount, error = null))
    }
}

/** The success side of a request's fold: the request logged as done. */
class RequestSuccessHandler(private val method: String, private val url: String) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Logged at debug level; the value itself stays out of the log.
        Log.d("Request", "$method $url")
    }
}

/** The error side of a request's fold: the request logged with its error. */
class RequestFailureHandler(private val method: String, private val url: String) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // A warning that carries the throwable's stack trace; nothing is retried here.
        Log.w("Request", "$method $url", error)
    }
}
