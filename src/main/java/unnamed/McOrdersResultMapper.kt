/*
 * Turns an order query result into an McResult for the orders screen.
 */
package unnamed

import com.torvifen.mc.model.mc.McOrder
import com.torvifen.mc.model.result.McQueryResult
import com.torvifen.mc.model.result.toMcError
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.ui.orders.McOrdersViewState
import io.reactivex.functions.Function

internal class McOrdersResultMapper(private val isRefreshing: Boolean) : Function<Any, Any> {
    override fun apply(orderQueryResult: Any): Any =
                (orderQueryResult as McQueryResult<McOrder>).run {
                    // A non-null exception wins and becomes an error. Otherwise the records and
                    // the refresh flag are wrapped in a successful view state.
                    exception?.toMcError() ?: McOrdersViewState(isRefreshing, records).toMcSuccess()
                }
}
