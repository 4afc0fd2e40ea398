/*
 * Maps RxJava items into McResult values, with kind choosing how the input is cast and wrapped;
 * the companion holds one shared instance per kind.
 */
package unnamed

import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.model.result.exception
import com.torvifen.mc.model.result.viewState
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import io.reactivex.functions.Function

class McResultMapper(private val kind: Int) : Function<Any,Any> {

    override fun apply(t: Any): Any {
        return when (kind) {
            // Each branch casts t, so an item of the wrong type throws ClassCastException; any
            // kind other than 0, 1 or 2 is treated as Unit.
            0 -> processError(t as Throwable)
            1 -> processLong(t as Long)
            2 -> processViewState(t as McViewStateResult<*>)
            else -> processVoid(t as Unit)
        }
    }

    private fun processError(t: Throwable) = t.toMcError<Any>()
    private fun processLong(l: Long) = l.toMcSuccess()
    private fun processViewState(result: McViewStateResult<*>) = run {
        val viewState = result.viewState
        // A missing view state becomes an error built from result's exception, or from a
        // MissingViewState Throwable when that exception is also null.
        if (viewState != null) {
            viewState.toMcSuccess()
        } else {
            (result.exception ?: Throwable("MissingViewState")).toMcError()
        }
    }
    private fun processVoid(t: Unit) = t.toMcSuccess()

    companion object {
        val errorMapper = McResultMapper(0)
        val longMapper = McResultMapper(1)
        val viewStateMapper = McResultMapper(2)
        val unitMapper = McResultMapper(3)
    }

}
