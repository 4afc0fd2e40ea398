/*
 * Callable that pushes the stored value to the subject's filterSubject, wrapped in Nullable so
 * that null can be emitted.
 */
package unnamed

import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.rxjava2.QuerySubject
import java.util.concurrent.Callable

class NullableEmitCallable(
    private val subject: QuerySubject<*, Any?>,
    private val value: Any?
) : Callable<Any> {

    override fun call(): Any = subject.filterSubject.onNext(Nullable(value))
}
