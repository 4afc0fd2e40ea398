/*
 * Folds the captured result, sending errors to McResultErrorIdentity and success to a
 * McResultWrapper built from transform, value and the argument.
 */
package unnamed

import com.torvifen.mc.model.result.McResult

class McResultFoldLambda(
  private val result: McResult<Any?>,
  private val transform: (Any?, Any?, Any?) -> Any?,
  private val value: Any?
) : (Any?) -> McResult<Any?> {
  override fun invoke(argument: Any?): McResult<Any?> =
    result.fold(McResultErrorIdentity, McResultWrapper(transform, value, argument)) as McResult<Any?>
}
