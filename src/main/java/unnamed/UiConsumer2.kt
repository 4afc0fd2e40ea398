/*
 * Applies one UI side effect per received value, picked by kind. The effects are setting a view's
 * enabled state or a switcher's text, running a lambda, calling a fragment or view holder method,
 * showing a pager, reading a number picker into a quantity subject, or starting a loading spinner.
 */
package unnamed

import android.view.View
import android.widget.NumberPicker
import android.widget.TextSwitcher
import androidx.viewpager.widget.ViewPager
import com.torvifen.mc.common.android.view.RefreshSpinner
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.auth.signUp.SignUpFragment
import com.torvifen.mc.ui.base.BaseActivity
import com.torvifen.mc.ui.productDetail.option.OptionViewHolder
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionItemFragment
import com.torvifen.mc.ui.itemDetail.quantityPicker.QuantityPickerDialog
import com.torvifen.mc.ui.productDetail.ProductDetailFragment
import com.torvifen.mc.ui.products.products.ProductsFragment
import io.reactivex.functions.Consumer

class UiConsumer2(private val target: Any, private val kind: Int): Consumer<Any> {
    /**
     * The kind picks both the action and the required types of target and value; a mismatch throws
     * ClassCastException.
     */
    override fun accept(value: Any) {
      when (kind) {
        // The value must be a Boolean here.
        0 -> (target as View).isEnabled = value as Boolean
        1 -> (target as TextSwitcher).setText(value as CharSequence)
        // Target is a no-argument lambda; value is ignored.
        2 -> (target as ()->Unit).invoke()
        3 -> (target as SignUpFragment).run { checkEmailTextView() }
        4 -> (target as BaseActivity).run { showToast(getString(R.string.common_press_to_leave)) }
        5 -> (target as OptionViewHolder).run { onNext(value as String) }
        6 -> (target as CompositionItemFragment).run { showQuantityPicker() }
        7 -> (target as QuantityPickerDialog).run {
          try {
            // The picker's integer value becomes a BigDecimal and is pushed to setQuantitySubject.
            // Any exception, such as a missing view, is swallowed, so nothing is emitted.
            setQuantitySubject.onNext(requireView().findViewById<NumberPicker>(R.id.numberPicker)!!.value.toString().trim().toBigDecimal())
          } catch (e: Throwable) {
          }
        }
        8 -> (target as ProductDetailFragment).run {
          // requireView throws when the fragment has no view, and the !! throws when the pager id
          // is not found.
          requireView().findViewById<ViewPager>(R.id.imagesViewPager)!!.visibility = View.VISIBLE
        }
        // Same as kind 7, but for the product-detail dialog class and its quantitySubject.
        9 ->  (target as com.torvifen.mc.ui.productDetail.QuantityPickerDialog).run {
          try {
            quantitySubject.onNext(requireView().findViewById<NumberPicker>(R.id.numberPicker)!!.value.toString().trim().toBigDecimal())
          } catch (e: Throwable) {
          }
        }
        else -> (target as ProductsFragment).run {
          // Any kind outside 0 to 9, negative included, lands here.
          requireView().findViewById<RefreshSpinner>(R.id.loadingSpinner)!!.setRefreshing(true)
        }
      }
    }
  }
