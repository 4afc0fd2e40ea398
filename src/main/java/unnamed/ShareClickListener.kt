/*
 * Click listener whose kind chooses between handing a content item to its adapter, opening a
 * Twitter share intent for a URL, and reporting a cart item click. Target and argument are cast to
 * the types each kind needs.
 */
package unnamed

import android.view.View
import com.torvifen.fidelity.ui.content.content.ContentAdapter
import com.torvifen.fidelity.ui.home.HomeFragment
import com.torvifen.mc.common.android.getTwitterIntent
import com.torvifen.mc.common.android.startSafeActivity
import com.torvifen.mc.model.mc.Content
import com.torvifen.mc.ui.cart.CartItemViewHolder
import com.torvifen.mc.ui.cart.CartItemsAdapter
import com.torvifen.mc.ui.cart.state.CartItemViewState

class ShareClickListener(val target: Any, val argument: Any, val kind: Int) : View.OnClickListener {
   public override fun onClick(view: View) {
      when (kind) {
         0 -> {
            val adapter = target as ContentAdapter
            val item = argument as Content.Item
            adapter.onNext(item)
         }
         1 -> run {
            val fragment = target as HomeFragment
            val url = argument as String
            val context = fragment.activity
            // Each null check makes the click do nothing when the fragment is detached or no
            // package manager is available.
            if (context != null) {
               val packageManager = context.packageManager
               if (packageManager != null) {
                  val activity = fragment.activity
                  if (activity != null) {
                     activity.startSafeActivity(getTwitterIntent(url, packageManager))
                  }
               }
            }
         }
         else -> {
            // Emits the same ClickItem event as DetailClickListener id 2.
            val holder: CartItemViewHolder = target as CartItemViewHolder
            val item = argument as CartItemViewState
            (holder.onNext).invoke(
               CartItemsAdapter.Event.ClickItem(
                  item.item.itemId,
                  item.item.id
               )
            )
         }
      }
   }
}
