/*
 * Implements one RxJava mapping function shared by several screens, with id picking the branch.
 * Most branches turn an upstream value into an Observable of results, while ids 1 and 3 ignore the
 * value and build their observable from target alone. The result of the when is cast at the end to
 * Observable<out McResult<*>>.
 */
package unnamed

import com.torvifen.fidelity.ui.news.NewsFilterViewState
import com.torvifen.fidelity.ui.news.filter.NewsFilterDialog
import com.torvifen.mc.common.rxjava2.QuerySubject
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.ui.auth.recovery.RecoveryFragment
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkuOptionsAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkusDialog
import com.torvifen.mc.ui.productDetail.ProductDetailFragment

import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.fragment_product_detail.*

// Shared RxJava mapping function; `id` selects which call site's behaviour runs.
class DispatchFunction2(val target: Any?, val id: Int) : Function<Any, Observable<out McResult<*>>> {
   /**
    * Each branch casts target and value to the types its call site passes, so a mismatched id fails
    * with ClassCastException on the first emission.
    */
   override fun apply(value: Any): Observable<out McResult<*>> {
      return (when (id) {
         0 -> {
            val dialog = target as NewsFilterDialog
            val salesPoint = value as NewsFilterViewState.SalesPoint
            dialog.viewModel.toggleFilter(salesPoint)
         }
         1 -> target as Observable<*>
         2 -> run {
            val subject = target as QuerySubject<Any?, Any?>

            val page = value as Int

            // Pages after the first are not loaded once the query is completed
            if (page != 1 && subject.querySubject.value?.allDownloaded == true) {
               Observable.empty<Any>()
            } else {
               // Pages are 1-based: with pageSize 20, page 3 requests offset 40 and 20 items,
               // using the current filter value, which may be null.
               subject.source((page - 1) * subject.pageSize, subject.pageSize, subject.filterSubject.value?.value)
                  .doOnNext(ActionConsumer(subject, page, 0))
                  .take(1)
            }
         }
         3 -> run {
            val fragment = target as RecoveryFragment
            val email = fragment.checkEmailTextView()
            // A null result from checkEmailTextView yields an empty stream, so nothing is emitted
            // downstream.
            if (email != null) Observable.just(email) else Observable.empty<String>()
         }
         4 -> run {
            val dialog = target as SkusDialog
            val event = value as SkuOptionsAdapter.Event
            // Non-click events return an empty stream from apply itself, because run is inline and
            // this return is non-local.
            val featureValue = event as? SkuOptionsAdapter.Event.SkuOptionValueItemClicked ?: return Observable.empty<McResult<Unit>>()
                  dialog.viewModel.onSkuOptionValueClicked(featureValue.skuOptionValue)
         }
         else -> run {
            val fragment = target as ProductDetailFragment
            value as McResult<*>
            // The quantity is passed as the raw text of quantityTextView.
            fragment.viewModel.addToCart(fragment.quantityTextView.text.toString(), fragment.itemId, fragment.cartItemId)
         }
      }) as Observable<out McResult<*>>
   }
}
