/*
 * Rx consumer that unwraps each McResult with fold, sending errors to onError and success values
 * to onNext.
 */
package unnamed

import com.torvifen.mc.model.result.McError
import com.torvifen.mc.model.result.McResult
import io.reactivex.functions.Consumer

class McResultConsumer<T>(private val onError: (McError) -> Any, private val onNext: (T) -> Any) : Consumer<McResult<T>> {

    override fun accept(result: McResult<T>) {
        result.fold(InvokeOnError(onError), InvokeOnNext(onNext))
    }
}
