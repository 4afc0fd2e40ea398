/*
 * Deletes a client's subscription to a sales point through the authenticated API and maps the
 * reply with that sales point id.
 */
package unnamed

import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.sources.network.mc.McAuthNetworkSource
import io.reactivex.Observable
import io.reactivex.functions.Function

class DeleteSalesPointSubscription(
    private val networkSource: McAuthNetworkSource,
    private val fidelityClientId: Long
) : Function<Long, Observable<*>> {

    /**
     * take(1) ends the stream after the first reply, even if the API emits more.
     */
    override fun apply(fidelitySalesPointId: Long): Observable<*> =
        networkSource.authApi
            .deleteSubscriptionToSalesPoint(fidelityClientId, fidelitySalesPointId)
            .take(1)
            .successMap(DeleteSalesPointResultMapper(fidelitySalesPointId))
}
