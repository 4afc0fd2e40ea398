/*
 * Ignores its Unit input and returns the repository's Single for deleting the pending order with
 * this id.
 */
package unnamed

import com.torvifen.mc.repository.mc.McOrderPayedRepository
import io.reactivex.Single

class DeletePendingOrderAction(val repository: McOrderPayedRepository, val orderId: String) : (Unit) -> Single<Unit> {

    override fun invoke(it: Unit): Single<Unit> {
        return repository.source.pendingOrderPayed.deletePendingOrder(orderId)
    }
}
