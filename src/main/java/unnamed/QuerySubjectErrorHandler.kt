/*
 * Pushes an error result onto the query subject. When a result already exists it is passed along
 * with the error; otherwise the error stands alone.
 */
package unnamed

import com.torvifen.mc.common.rxjava2.QuerySubject
import com.torvifen.mc.model.result.McQueryResult

class QuerySubjectErrorHandler<K, T : Any>(private val subject: QuerySubject<K, T>) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        var result = subject.querySubject.getValue()
        if (result == null) {
            result = McQueryResult.Error(error)
        } else {
            result = McQueryResult.Error(error, result)
        }
        subject.querySubject.onNext(result)
    }
}
