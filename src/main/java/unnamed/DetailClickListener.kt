/*
 * A single click listener whose id picks one of six click handlers, each casting target and
 * argument to the types its caller supplies. The roles swap between cases: for id 4 target is the
 * course and argument the holder, while for the others target is the receiver. A wrong id or a
 * mismatched pair throws ClassCastException on click, not on construction.
 */
package unnamed

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.torvifen.fidelity.ui.credit.prepaidAccounts.Action
import com.torvifen.fidelity.ui.credit.prepaidAccounts.PrepaidAccountViewHolder
import com.torvifen.mc.common.android.getEmailIntent
import com.torvifen.mc.common.android.startSafeActivity
import com.torvifen.mc.core.R
import com.torvifen.mc.model.fi.FiPrepaidAccount
import com.torvifen.mc.ui.base.BaseActivity
import com.torvifen.mc.ui.base.showError
import com.torvifen.mc.ui.cart.CartItemViewHolder
import com.torvifen.mc.ui.cart.CartItemsAdapter
import com.torvifen.mc.ui.cart.state.CartItemViewState
import com.torvifen.mc.ui.itemDetail.baseItem.options.OptionsDialog
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoiceAvailableViewHolder
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoiceItem
import com.torvifen.mc.ui.itemDetail.compositionItem.course.ui.CourseChoicesAdapter
import com.torvifen.mc.ui.salesPointDetail.McSalesPointDetailFragment

class DetailClickListener(val target: Any, val argument: Any, val id: Int) : View.OnClickListener {
   public override fun onClick(view: View) {
      when (id) {
         0 -> {
            val holder = target as PrepaidAccountViewHolder
            val account = argument as FiPrepaidAccount
            (holder.onNext).invoke(Action.Detail(account))
         }
         1 -> showError(argument as BaseActivity, target as Throwable)
         2 -> {
            val holder = target as CartItemViewHolder
            val item = argument as CartItemViewState
            (holder.onNext).invoke(CartItemsAdapter.Event.ClickItem(item.item.itemId, item.item.id))
         }
         3 -> {
            val dialog: OptionsDialog = target as OptionsDialog
            val searchView: SearchView = argument as SearchView
            // Id 3 resets the options dialog search: it hides the keyboard, clears the text and
            // the query, then collapses the search view and the toolbar action view.
            dialog.hideKeyboard()
            val searchText: EditText? = searchView.findViewById(R.id.search_src_text)
            if (searchText != null) {
               searchText.setText("")
            }

            // Passing false clears the query without submitting it.
            searchView.setQuery("", false)
            searchView.onActionViewCollapsed()
            // The !! throws if the dialog has no view at the time of the click.
            val toolbar: Toolbar = dialog.view!!
               .findViewById(R.id.toolbar)
            toolbar.collapseActionView()
         }
         4 -> {
            val course = target as CourseChoiceItem.Available
            val holder = argument as CourseChoiceAvailableViewHolder
            // A course with exactly one sku is added straight away; zero or several skus open the
            // choice detail instead.
            if (course.item.skus.size == 1) {
               (holder.onNext).invoke(CourseChoicesAdapter.Event.AddSkuSimpleCourseChoice(course.item))
            } else {
               (holder.onNext).invoke(CourseChoicesAdapter.Event.OpenCourseChoiceDetailFromProduct(course.item))
            }
         }
         else -> {
            val fragment = target as McSalesPointDetailFragment
            val email = argument as String
            val activity = fragment.activity
            // The activity is null when the fragment is detached, and the click then does nothing.
            if (activity != null) {
               activity.startSafeActivity(getEmailIntent(email))
            }
         }
      }
   }
}
