package com.torvifen.mc.model.result

import com.torvifen.mc.model.mc.Page

/**
 * The state of a paged query: the records loaded so far, the last page loaded (pages count from
 * 1), whether every record is loaded, or the error of the last request.
 */
sealed class McQueryResult<out T>(val records: List<T>, val lastOffset: Int, val allDownloaded: Boolean) {
    object Loading : McQueryResult<Nothing>(emptyList(), 0, false)
    class Success<out T>(records: List<T>, lastOffset: Int, allDownloaded: Boolean) : McQueryResult<T>(records, lastOffset, allDownloaded)
    /** lastQuery is the state before the failed request, null when nothing had been loaded. */
    class Error<out T>(val error: Throwable, val lastQuery: McQueryResult<T>? = null) :
        McQueryResult<T>(lastQuery?.records ?: emptyList(), lastQuery?.lastOffset ?: 0, lastQuery?.allDownloaded ?: false)

    val exception: Throwable? get() = (this as? Error)?.error

    /** The same records with the error of a later request. */
    fun copy(error: Throwable): McQueryResult<T> = Error(error, (this as? Error)?.lastQuery ?: this)

    /**
     * The state after page `offset` of `pageSize` records came back: page 1 replaces the records,
     * a later page is appended, a reloaded page replaces its own records.
     */
    fun <R> result(offset: Int, pageSize: Int, result: McResult<Page<R>>, filter: Any?): McQueryResult<R> {
        @Suppress("UNCHECKED_CAST") val previous = (this as McQueryResult<R>).takeIf { it is Success || it is Error && it.lastQuery != null }
        return result.fold({ Error(it, previous) }) { page ->
            val kept = previous?.records?.take((offset - 1) * pageSize) ?: emptyList()
            val records = if (offset == 1) page.records else kept + page.records
            Success(records, offset, records.size >= page.totalCount || page.records.size < pageSize)
        }
    }
}

/** A query of `records` that ended with `error`: the error alone when nothing was loaded before it. */
fun <T> McQueryResult(records: List<T>, error: Throwable, allDownloaded: Boolean): McQueryResult<T> =
    McQueryResult.Error(error, McQueryResult.Success(records, 1, allDownloaded).takeIf { records.isNotEmpty() })
