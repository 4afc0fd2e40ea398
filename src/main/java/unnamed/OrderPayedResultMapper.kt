/*
 * Turns an McResult into the next ObservableSource by folding it with two mappers built from the
 * constructor values. PayedOrderSuccessMapper gets repository, timestamp, order id and prepayment
 * type, while PayedOrderFailureMapper gets only repository and order id.
 */
package unnamed

import com.torvifen.mc.model.mc.McPrepaymentType
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McOrderPayedRepository
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class OrderPayedResultMapper(
  private val repository: McOrderPayedRepository,
  private val timestamp: Long,
  private val orderId: String,
  private val prepaymentType: McPrepaymentType
): Function<McResult<*>, ObservableSource<*>> {
  /**
   * Fresh mapper instances are built for every result.
   */
  override fun apply(result: McResult<*>) = result.fold(
    PayedOrderSuccessMapper(repository, timestamp, orderId, prepaymentType),
    PayedOrderFailureMapper(repository, orderId)
  )
}
