/*
 * Dispatches on kind: kind 0 folds an incoming McResult into a query subject for a fixed page, and
 * any other kind forwards a SKU click to its view holder. first and second are cast according to
 * kind, so a wrong pairing fails with ClassCastException inside accept.
 */
package unnamed

import com.torvifen.mc.common.rxjava2.QuerySubject
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.productDetail.ProductDetailViewState
import com.torvifen.mc.ui.productDetail.feature.SkuViewHolder
import com.torvifen.mc.ui.productDetail.feature.SkusAdapter

import io.reactivex.functions.Consumer

import java.math.BigDecimal

/**
 * Kind 0 folds a page result into a [QuerySubject]; any other kind handles a click on a SKU.
 */
class ActionConsumer(
        private val first: Any,
        private val second: Any,
        private val kind: Int
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val querySubject = first as QuerySubject<Any, Any>
                val page = second as Int
                (value as McResult<Any?>).fold(QuerySubjectErrorHandler(querySubject), QuerySubjectPageHandler(page, querySubject))
            }
            else -> {
                val item = first as ProductDetailViewState.Sku
                val holder = second as SkuViewHolder
                val stockLevel = item.stockLevel
                // A null stock level counts as available, while a stock of 0 or below drops the
                // click silently.
                if (stockLevel == null || stockLevel > BigDecimal.ZERO) {
                    holder.onNext(SkusAdapter.Event.ClickEvent(item))
                }
            }
        }
    }
}
