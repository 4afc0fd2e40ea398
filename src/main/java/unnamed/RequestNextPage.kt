/*
 * Each call pushes a NextPage input into the pagination's input subject.
 */
package unnamed

import com.torvifen.mc.common.pagination.Input
import com.torvifen.mc.common.pagination.Pagination
import java.util.concurrent.Callable

internal class RequestNextPage(private val pagination: Pagination<*, *>) : Callable<Unit> {
  override fun call() {
    pagination.inputSubject.onNext(Input.NextPage())
  }
}
