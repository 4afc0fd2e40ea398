package unnamed

import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.repository.mc.McOrderPayedRepository
import io.reactivex.ObservableSource
import io.reactivex.Single

/** The server recorded the payment: no payment of the order is left pending. */
class PayedOrderFailureMapper(private val repository: McOrderPayedRepository, private val orderId: String) : (Any?) -> ObservableSource<*> {
    /**
     * Single.just defers the deletion until subscription. The value passed in is ignored, and the
     * deletion's output is wrapped as a success.
     */
    override fun invoke(value: Any?): ObservableSource<*> =
        Single.just(Unit).flatMap(DeletePendingOrderAction(repository, orderId)).map { it.toMcSuccess() }.toObservable()
}
