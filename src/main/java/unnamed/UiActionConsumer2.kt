/*
 * Rx consumer that runs one UI action per emission, chosen by kind. Only kinds 0 and 1 read the
 * emitted value, and the other kinds ignore it.
 */
package unnamed

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import com.torvifen.fidelity.ui.news.NewsFragment
import com.torvifen.fidelity.ui.news.filter.NewsFilterDialog
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.auth.signUp.SignUpFragment
import com.torvifen.mc.ui.auth.welcome.WelcomeFragment
import com.torvifen.mc.ui.createOrder.CreateOrderFragment
import com.torvifen.mc.ui.deleteAccount.McDeleteAccountFragment
import com.torvifen.mc.ui.itemDetail.main.MainViewModel
import com.torvifen.mc.ui.itemDetail.main.MainViewState
import io.reactivex.functions.Consumer
import android.content.Intent
import android.net.Uri

/**
 * Runs one fixed UI action chosen by kind, casting target to the matching type; a kind and target that
 * don't match throw ClassCastException.
 */
class UiActionConsumer2(
        val target: Any,
        private val kind: Int
) : Consumer<Any> {
    override fun accept(t: Any) {
        // Any kind outside 0 to 6, negatives included, falls to the final branch, which pushes
        // Loading to a MainViewModel target.
        when(kind){
            // Kind 0 needs a CharSequence emission, and any other value throws ClassCastException.
            0->(target as Toolbar).setSubtitle(t as CharSequence)
            1->(target as View).setClickable(t as Boolean)
            // A new dialog is created for each emission and shown through the child fragment
            // manager under a fixed tag.
            2->NewsFilterDialog().show((target as NewsFragment).childFragmentManager, "NewsFilterDialog")
            // view!! throws if the fragment has no view when the emission arrives.
            3->(target as SignUpFragment).view!!.findViewById<TextInputLayout>(R.id.emailInputLayout).setError(null)
            // Opens a fixed web address through an ACTION_VIEW intent.
            4->(target as WelcomeFragment).startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product.example/")))
            5->(target as CreateOrderFragment).navigator.navigateToOrderList()
            6->(target as McDeleteAccountFragment).showLoading(true)
            else-> (target as MainViewModel).viewStateSubject.onNext(MainViewState.Loading)
        }
    }
}
