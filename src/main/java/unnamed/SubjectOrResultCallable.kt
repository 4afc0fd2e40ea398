/*
 * By kind, either pushes page 1 into a query subject or wraps a TsPay result's save URL, checked
 * by requiredField, in an McResult.
 */
package unnamed

import com.torvifen.cassanova.mobile.commerce.entity.impl.TsPayLinkToSaveUrlResult
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.common.rxjava2.QuerySubject
import com.torvifen.mc.model.result.McResult
import java.util.concurrent.Callable

class SubjectOrResultCallable(private val target: Any, private val kind: Int) : Callable<Any?> {
    override fun call(): Any =
        when (kind) {
            // Kind 0 returns the result of onNext. Any other kind expects a
            // TsPayLinkToSaveUrlResult target.
            0 -> {
                target as QuerySubject<*, *>
                target.pageSubject.onNext(1)
            }
            else -> {
                target as TsPayLinkToSaveUrlResult
                McResult(requiredField(target.tspayLinkToSaveUrl, "TsPay Link To Save Url"))
            }
        }
}
