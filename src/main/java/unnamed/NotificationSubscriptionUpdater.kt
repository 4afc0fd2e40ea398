/*
 * Turns one received numeric id into a single updateNotificationSubscriptions call. Both id lists
 * passed to that call are drawn from the same configuration list.
 */
package unnamed

import com.torvifen.mc.model.mc.SalesPointConfiguration
import com.torvifen.mc.repository.mc.McCommonRepository

import kotlin.jvm.functions.Function1

/**
 * Subscribes to the current sales point's entries that are not notifying yet
 * and unsubscribes from the other sales points' notifying entries.
 */
class NotificationSubscriptionUpdater(
    val salesPoints: List<SalesPointConfiguration>,
    val repository: McCommonRepository,
    val currentSalesPoint: SalesPointConfiguration
) : Function1<Any?, Any> {
    override fun invoke(obj: Any?): Any {
        // The argument must be a Number; toLong widens it, so an Int id is accepted too.
        val longValue: Long = (obj as Number).toLong()
        // Entries for the current sales point that are not notifying yet; their
        // idFidelitySalesPoint values form the second call argument.
        val filter: List<SalesPointConfiguration> = salesPoints
            .filter { it.idSalesPoint == currentSalesPoint.idSalesPoint && !it.isNotifyingMe }
        val arrayList: ArrayList<Long> = ArrayList<Long>(IterableUtils.collectionSizeOrDefault(filter, 10));
        val iterator: Iterator<SalesPointConfiguration> = filter.iterator()
        while (iterator.hasNext()) {
            arrayList.add(iterator.next().idFidelitySalesPoint)
        }
        // Entries for other sales points that are notifying form the third argument. Example: with
        // current point 5 and entries (5, off), (5, on), (7, on), (8, off), the lists hold the ids
        // of (5, off) and (7, on).
        val filter2: List<SalesPointConfiguration> = salesPoints
            .filter { it.idSalesPoint != currentSalesPoint.idSalesPoint && it.isNotifyingMe }
        val arrayList2: ArrayList<Long> = ArrayList<Long>(IterableUtils.collectionSizeOrDefault(filter2, 10));
        val iterator2: Iterator<SalesPointConfiguration> = filter2.iterator()
        while (iterator2.hasNext()) {
            arrayList2.add(iterator2.next().idFidelitySalesPoint)
        }
        // Either list may be empty, and the call's result is returned as is.
        return repository.network.auth
            .updateNotificationSubscriptions(longValue, arrayList, arrayList2)
    }
}
