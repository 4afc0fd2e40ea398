/*
 * An RxJava consumer that applies each emitted value to one target set at construction, where kind
 * picks both the target's type and the action: selecting a tab, setting checked state or text,
 * showing loading, updating pagination state, ending the create-order loading state, or refreshing
 * an item view. Each branch casts the stored target and, where it is used, the value, so a kind
 * paired with the wrong target or value throws ClassCastException.
 */
package unnamed

import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.torvifen.fidelity.ui.salesPoints.SalesPointsFragment
import com.torvifen.mc.common.android.view.DisablingView
import com.torvifen.mc.common.pagination.Input
import com.torvifen.mc.common.pagination.Pagination
import com.torvifen.mc.core.R
import com.torvifen.mc.ui.createOrder.CreateOrderFragment
import com.torvifen.mc.ui.itemDetail.baseItem.BaseItemFragment

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_create_order.*

class FragmentActionConsumer : Consumer<Any?> {
    override fun accept(it: Any?) {
        when (kind) {
            0 -> {
                val tabLayout = fragment as TabLayout
                val index = it as Int
                // Out-of-range indexes fail with a clear message instead of a null tab; for
                // example, index 3 on a three-tab layout throws.
                if (index < 0 || index >= tabLayout.tabCount) {
                    throw IllegalArgumentException("No tab for index $index")
                }
                tabLayout.getTabAt(index)!!.select()
            }
            1 -> (fragment as CheckedTextView).isChecked = it as Boolean
            2 -> (fragment as TextView).text = it as CharSequence
            3 -> (fragment as SalesPointsFragment).showLoading()
            4 -> {
                val pagination = fragment as Pagination<Any?, Any?>
                val input = it as Input
                val stateSubject = pagination.stateSubject
                val current = pagination.currentState()
                // an explicit filter in the input wins over the current one
                val filter = (input as? Input.Filter)?.filter ?: pagination.currentState().filter
                // A next-page request counts as one only when items are already loaded. With an
                // empty list it becomes a first-page load, so NextPage on empty state sets
                // loadingFirstPage.
                stateSubject.onNext(
                        if (input is Input.NextPage && pagination.currentState().items.isNotEmpty())
                            current.copy(loadingNextPage = true, filter = filter)
                        else
                            current.copy(loadingFirstPage = true, filter = filter)
                )
            }
            5 -> {
                val createOrderFragment = fragment as CreateOrderFragment
                createOrderFragment._hideSpinner()
                // The overlay is looked up by id in the fragment's view, which must exist or the
                // !! throws.
                val disablingView: View = createOrderFragment.view!!.findViewById<DisablingView>(R.id.disablingView)
                disablingView.visibility = View.GONE
                // Loading ends with the overlay hidden and confirm enabled again.
                createOrderFragment.confirmButton.isEnabled = true
            }
            else -> (fragment as BaseItemFragment).refreshView()
        }
    }

    private val fragment: Any
    val kind: Int;

    constructor(fragment: Any, kind: Int) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
