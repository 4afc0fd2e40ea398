package com.torvifen.mc.model.result

import com.torvifen.mc.model.mc.Page

/**
 * The state of a paged query: the records loaded so far, the last page loaded (pages count from
 * 1), whether every record is loaded, or the error of the last request.
 */
sealed class McQueryResult<out T>(val records: List<T>, val lastPage: Int, val allDownloaded: Boolean) {
    /**
     * Nothing is loaded yet, so no earlier records are kept.
     */
    object Loading : McQueryResult<Nothing>(emptyList(), 0, false)
    class Success<out T>(records: List<T>, lastPage: Int, allDownloaded: Boolean) : McQueryResult<T>(records, lastPage, allDownloaded)
    /** lastQuery is the state before the failed request, null when nothing had been loaded. */
    class Error<out T>(val error: Throwable, val lastQuery: McQueryResult<T>? = null) :
        McQueryResult<T>(lastQuery?.records ?: emptyList(), lastQuery?.lastPage ?: 0, lastQuery?.allDownloaded ?: false)

    val exception: Throwable? get() = (this as? Error)?.error

    /**
     * The state after page `page` of `pageSize` records came back: page 1 replaces the records,
     * a later page is appended, a reloaded page replaces its own records.
     */
    fun <R> result(page: Int, pageSize: Int, result: McResult<Page<R>>, filter: Any?): McQueryResult<R> {
        // Only a success, or an error that kept earlier records, is built on. After Loading or a
        // bare error, the new page stands alone.
        @Suppress("UNCHECKED_CAST") val previous = (this as McQueryResult<R>).takeIf { it is Success || it is Error && it.lastQuery != null }
        return result.fold({ Error(it, previous) }) { loaded ->
            val kept = previous?.records?.take((page - 1) * pageSize) ?: emptyList()
            // Page 1 always replaces the records. For example, page 3 of size 20 keeps records 0
            // to 39 and appends the new ones.
            val records = if (page == 1) loaded.records else kept + loaded.records
            // Done when the total is reached or a page comes back short, e.g. 15 records when 20
            // were asked.
            Success(records, page, records.size >= loaded.totalCount || loaded.records.size < pageSize)
        }
    }
}
