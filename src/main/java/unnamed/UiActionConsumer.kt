/*
 * Routes each accepted value to one of twelve UI actions selected by kind; target and the value
 * are cast to what that kind expects, so a mismatched pairing throws ClassCastException inside
 * accept.
 */
package unnamed

import android.widget.CompoundButton
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.stripe.android.EphemeralKeyUpdateListener
import com.torvifen.fidelity.ui.pointsProgram.list.PointProgramsFragment
import com.torvifen.fidelity.ui.salesPoints.SalesPointsFragment
import com.torvifen.mc.common.pagination.Pagination
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.PointsProgram
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.auth.recovery.RecoveryFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkuOptionValuesAdapter
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkuOptionViewHolder
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkuOptionsAdapter
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionItemFragment
import com.torvifen.mc.ui.productDetail.ProductDetailFragment

import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

class UiActionConsumer(private val target: Any, private val kind: Int) : Consumer<Any> {
  private val consumer = Consumer<Any> {
    when (kind) {
      0 -> (target as TextInputLayout).hint = it as CharSequence
      1 -> (target as CompoundButton).toggle()
      // The value is a string resource id, resolved through the view's own context.
      2 -> (target as TextView).setError(target.context.resources.getText(it as Int))
      3 -> {
        (target as PointProgramsFragment).navigator.goTo(Screen.FiScreen.OtherScreen.PointProgramDetail((it as PointsProgram).id))
      }
      4 -> {
        (target as SalesPointsFragment).showLoading()
      }
      // Folds the result into the pagination target, passing failures to PaginationErrorHandler
      // and success to PaginationSuccessHandler.
      5 -> {
        (target as Pagination<Any?, Any?>).apply { (it as McResult<Any?>).fold(PaginationErrorHandler(this), PaginationSuccessHandler(this)) }
      }
      // Clears any error shown on the email field; view!! throws if the fragment has no view.
      6 -> {
        (target as RecoveryFragment).view!!.findViewById<TextInputLayout>(R.id.emailInputLayout)
            .error = null
      }
      7 -> {
        (target as BaseItemFragment).run { activity?.onBackPressed() }
      }
      8 -> {
        (target as SkuOptionViewHolder).run {
          val event = it as SkuOptionValuesAdapter.Event
          // Other adapter events are ignored; only option-value clicks are re-emitted as item
          // clicks.
          if (event is SkuOptionValuesAdapter.Event.SkuOptionValueClickEvent) {
            onNext(SkuOptionsAdapter.Event.SkuOptionValueItemClicked(event.skuOptionValue))
          }
        }
      }
      9 -> {
        (target as CompositionItemFragment).run { activity?.onBackPressed() }
      }
      // Emits a fresh marker object, so subscribers learn only that an add-to-cart happened.
      10 -> {
        (target as ProductDetailFragment).addToCartSubject.onNext(Any())
      }
      else -> {
        (target as EphemeralKeyUpdateListener).run {
          // Any throwable from reading the body or from onKeyUpdate is reported through
          // onKeyUpdateFailure with code 0 and the throwable's message.
          try {
            onKeyUpdate((it as ResponseBody).string())
          } catch (t: Throwable) {
            onKeyUpdateFailure(0, t.message ?: "")
          }
        }
      }
    }
  }

  override fun accept(t: Any) {
    consumer.accept(t)
  }
}
