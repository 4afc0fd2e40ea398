/*
 * Ignores the subscriptions it receives and writes the configuration's sales point to local
 * configuration, passing its id both alone and as a one-element list.
 */
package unnamed

import com.torvifen.mc.model.mc.NotificationSubscriptions
import com.torvifen.mc.model.mc.SalesPointConfiguration
import com.torvifen.mc.repository.mc.McCommonRepository

internal class UpdateSalesPointsAction(
    private val repository: McCommonRepository,
    private val configuration: SalesPointConfiguration
) : (NotificationSubscriptions) -> Any {
  override fun invoke(subscriptions: NotificationSubscriptions) =
      repository.local.configuration.updateSalesPoints(configuration.idSalesPoint, listOf(configuration.idSalesPoint))
}
