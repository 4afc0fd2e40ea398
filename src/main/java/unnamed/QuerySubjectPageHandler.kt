package unnamed

import com.torvifen.mc.common.rxjava2.QuerySubject
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McResult

/** Folds the page `page` that came back into the subject's query, as the subject does with its own pages. */
class QuerySubjectPageHandler<T, F>(private val page: Int, private val subject: QuerySubject<T, F>) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // With no query in the subject yet, the page is dropped; the current filter, which may be
        // null, goes along with it.
        subject.querySubject.value?.let { subject.querySubject.onNext(it.result(page, subject.pageSize, McResult.Success(value as Page<T>), subject.filterSubject.value?.value)) }
    }
}
