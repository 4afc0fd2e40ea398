/*
 * On error, emits a state with both loading flags off and the error set, then a copy with the
 * error cleared again.
 */
package unnamed

import com.torvifen.mc.common.pagination.Pagination

class PaginationErrorHandler<K, T>(private val pagination: Pagination<K, T>) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val subject = pagination.stateSubject
        subject.onNext(pagination.currentState().copy(loadingFirstPage = false, loadingNextPage = false, error = error))
        subject.onNext(pagination.currentState().copy(error = null))
    }
}
