package unnamed

import com.torvifen.mc.model.mc.NotificationSubscriptions

/** The loyalty sales point whose subscription was removed. */
class DeleteSalesPointResultMapper(private val fidelitySalesPointId: Long) : (NotificationSubscriptions) -> Long {
    /**
     * The subscriptions are ignored. The result is always the id given at construction.
     */
    override fun invoke(subscriptions: NotificationSubscriptions): Long = fidelitySalesPointId
}
