/*
 * Serves as one Rx Function for several screens, choosing the branch by kind and returning
 * whatever that branch's call returns. Kinds 0 to 3 and the fallback each drive a different
 * repository, dialog or view model. The fallback passes the BigDecimal to addToCart when
 * args.addingToCart is set, and to modifyCartItem otherwise.
 */
package unnamed

import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent
import com.torvifen.mc.common.pagination.PaginationResult
import com.torvifen.mc.model.mc.item.ProductDetail
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.repository.mc.McCommonRepository
import com.torvifen.mc.ui.itemDetail.baseItem.options.OptionsDialog
import com.torvifen.mc.ui.itemDetail.compositionItem.course.CourseViewModel
import com.torvifen.mc.ui.itemDetail.quantityPicker.QuantityPickerDialog
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.math.BigDecimal

// The type of target and the mapping applied depend on kind.
class ChoiceFlatMapper(private val target: Any, private val kind: Int) : Function<Any, Any?> {
    /**
     * Each kind casts target and it to a fixed pair of types; a mismatch throws ClassCastException.
     */
    override fun apply(it: Any): Any? = when (kind) {
        0 -> {
            val result = it as McResult<*>
            (target as McCommonRepository).preferences.clearConfiguration()
        }
        1 -> {
            val event = it as SearchViewQueryTextEvent
            // A blank or whitespace-only query becomes null, so "  " clears the stored string
            // while "pizza" sets it.
            val query = event.queryText().toString()
            (target as OptionsDialog).viewModel.updateViewState(SetStringStateUpdater(if (query.isNotBlank()) query else null))
        }
        2 -> {
            val result = it as PaginationResult<ProductDetail, Unit>
            (target as CourseViewModel).viewStateSubject?.update(PaginationStateUpdate(result))
                ?: Observable.empty<McResult<Unit>>()
        }
        // The BigDecimal quantity is handed to the dialog's setQuantityObservable function, and
        // that function's result is returned.
        3 -> (target as QuantityPickerDialog).setQuantityObservable.invoke(it as BigDecimal)
        else -> (target as com.torvifen.mc.ui.productDetail.QuantityPickerDialog).run { if (args.addingToCart) viewModel.addToCart(it as BigDecimal) else viewModel.modifyCartItem(it as BigDecimal) }
    }
}
