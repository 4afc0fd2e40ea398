// Stands in for the first-commit src/main/java/unnamed/FragmentRefreshListener.kt, which stays in
// build/pending.txt until ProductsFragment, which its other branch names, compiles. It holds only
// module 0, which the news lists use. Drop this file when FragmentRefreshListener.kt comes in.
package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvifen.fidelity.ui.news.list.NewListFragment
import com.torvifen.mc.ui.base.BaseFragment

class FragmentRefreshListener(
    private val fragment: BaseFragment,
    private val module: Int
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        when (module) {
            0 -> (fragment as NewListFragment).let { it.thenDispose(it.viewModel.refresh().subscribe()) }
        }
    }
}
