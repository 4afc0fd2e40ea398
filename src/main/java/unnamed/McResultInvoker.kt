/*
 * Calls transform with the five captured values followed by the invoke argument as sixth, wrapping
 * its output in a new McResult.
 */
package unnamed

import com.torvifen.mc.model.result.McResult

class McResultInvoker(
  private val transform: (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?,
  private val first: Any?,
  private val second: Any?,
  private val third: Any?,
  private val fourth: Any?,
  private val fifth: Any?
) : (Any?) -> McResult<Any?> {
  override fun invoke(last: Any?): McResult<Any?> = McResult(transform(first, second, third, fourth, fifth, last))
}
