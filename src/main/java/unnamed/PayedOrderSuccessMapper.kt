package unnamed

import com.torvifen.mc.model.local.PendingOrderPayed
import com.torvifen.mc.model.mc.McPrepaymentType
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.repository.mc.McOrderPayedRepository
import io.reactivex.ObservableSource

/**
 * The order was paid but the server did not record it: the payment is kept pending, with its time
 * and type, to be sent again; the server's error passes on.
 */
class PayedOrderSuccessMapper(
    private val repository: McOrderPayedRepository,
    private val timestamp: Long,
    private val orderId: String,
    private val prepaymentType: McPrepaymentType
) : (Throwable) -> ObservableSource<*> {
    /**
     * The error is emitted only after the pending payment is saved, with the timestamp given at
     * construction.
     */
    override fun invoke(error: Throwable): ObservableSource<*> =
        repository.source.pendingOrderPayed.savePendingOrder(PendingOrderPayed(orderId, timestamp, prepaymentType))
            .map { error.toMcError<Unit>() }
            .toObservable()
}
