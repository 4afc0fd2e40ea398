/*
 * Routes each emitted value to one of eleven UI actions, picked by kind. Each branch casts target
 * to the view or fragment it expects and value to the type it expects, so a mismatched pair throws
 * ClassCastException. Kinds 0 to 9 are matched one by one, and every other kind, negatives
 * included, falls to the profile branch.
 */
package unnamed

import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.stripe.android.view.PaymentMethodsActivityStarter
import com.torvifen.fidelity.ui.content.content.ContentFragment
import com.torvifen.mc.core.R
import com.torvifen.mc.model.mc.Content
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.auth.login.LoginFragment
import com.torvifen.mc.ui.auth.welcome.WelcomeFragment
import com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionItemFragment
import com.torvifen.mc.ui.itemDetail.compositionItem.course.CourseFragment
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import com.torvifen.mc.ui.productDetail.ProductDetailFragment
import com.torvifen.mc.ui.profile.McProfileFragment

import io.reactivex.functions.Consumer

class StripeCardClickConsumer(val target: Any, val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        if (kind == 0) {
            (target as Toolbar).setTitle(value as Int)
        } else if(kind == 1) {
            (target as MenuItem).setTitle(value as CharSequence)
        } else if(kind == 2) {
            val radioGroup = target as RadioGroup
            val checkedId = value as Int
            // -1 is the RadioGroup id for no selection, so it clears the group instead of checking
            // a button.
            if (checkedId == -1) {
                radioGroup.clearCheck()
            } else {
                radioGroup.check(checkedId)
            }
        } else if(kind == 3) {
            val contentFragment = target as ContentFragment
            val item = value as Content.Item
            contentFragment.navigator.goTo(Screen.FiScreen.OtherScreen.ContentItem(item.id))
        } else if(kind == 4) {
            (target as LoginFragment).checkPasswordTextView()
        } else if(kind == 5) {
            (target as WelcomeFragment).goToProductsScreen()
        } else if(kind == 6) {
            // view!! throws if the fragment has no view at the time the value arrives.
            val imagesViewPager: ViewPager = (target as CompositionItemFragment).view!!.findViewById(R.id.imagesViewPager)
            imagesViewPager.visibility = View.VISIBLE
        } else if(kind == 7) {
            (target as CourseFragment).activity?.onBackPressed()
        } else if(kind == 8){
            val orderDetailsFragment = target as McOrderDetailsFragment
            val viewState = orderDetailsFragment.viewModel.viewState
            // A null view state or a hidden copy button leaves the dialog closed.
            if (viewState != null && viewState.copyButtonVisible) {
                orderDetailsFragment.showCopyDialog()
            }
        } else if(kind == 9) {
            val productDetailFragment = target as ProductDetailFragment
            // The first flag is true only when the fragment has no cartItemId; the second is
            // always false.
            productDetailFragment.navigator.goTo(Screen.McScreen.ProductDetailsScreen.ProductDetailQuantityPicker(productDetailFragment.cartItemId == null, false))
        } else {
            val profileFragment = target as McProfileFragment
            // Google Pay is turned off on the payment methods screen, and the result goes back to
            // the profile fragment through startForResult.
            var args: PaymentMethodsActivityStarter.Args = PaymentMethodsActivityStarter.Args.Builder().setShouldShowGooglePay(false).build()
            PaymentMethodsActivityStarter(profileFragment).startForResult(args)
        }
    }
}
