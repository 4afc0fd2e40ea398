/*
 * Rebuilds a received page with its total count, its records and the record count, then wraps the
 * new page in a McResult.
 */
package unnamed

import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.result.McResult

import kotlin.jvm.functions.Function1

object PageMapper : Function1<Any, Any> {
    override fun invoke(obj: Any): Any {
        val page: Page<*> = obj as Page<*>
        return McResult(Page(page.totalCount, page.records, page.records.size))
    }
}
