/*
 * Checks sales point configurations against the cart total and returns one validation value
 * wrapped by justResult. Conditions are tried in order and the first match wins. The possible
 * results are no sales point available, no mobile commerce point selected, clear the cart, or null
 * when nothing applies.
 */
package unnamed

import com.torvifen.mc.common.rxjava2.justResult
import com.torvifen.mc.model.fi.FiSalesPointValidation
import com.torvifen.mc.model.mc.ConfigureSalesPoints
import com.torvifen.mc.model.mc.SalesPointConfiguration
import com.torvifen.mc.repository.fi.FiSalesPointsRepository
import io.reactivex.Observable
import java.math.BigDecimal

internal class CartSalesPointCheck(
    private val salesPointsRepository: FiSalesPointsRepository,
    private val configureSalesPoints: ConfigureSalesPoints
) : Function1<Pair<List<SalesPointConfiguration>, BigDecimal>, Observable<*>> {
  override operator fun invoke(
      pair: Pair<List<SalesPointConfiguration>, BigDecimal>
  ): Observable<*> {
    val (salesPoints, total) = pair

    // Null when no configuration matches the buy-from id.
    val configureSalesPoint =
        salesPoints.find { salesPoint -> salesPoint.idSalesPoint == configureSalesPoints.buyFromSalesPointId }

    return when {
      !salesPoints.any() ->
          justResult(FiSalesPointValidation.NO_SALES_POINT_AVAILABLE)
      configureSalesPoint == null && salesPointsRepository.appConfig.isMobileCommerce() ->
          justResult(FiSalesPointValidation.NO_MOBILE_COMMERCE_SALES_POINT_SELECTED)
      // With a positive total, the cart must be cleared when the configured point differs from the
      // one flagged iAmBuyingFromIt. Two nulls compare equal. Example: total 10, configured id 3
      // and flagged id 5 give CLEAR_CART, while a zero total never does.
      total > BigDecimal.ZERO && configureSalesPoint?.idSalesPoint != salesPoints.find { it.iAmBuyingFromIt }?.idSalesPoint ->
          justResult(FiSalesPointValidation.CLEAR_CART)
      else -> justResult(null)
    }
  }
}
