package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvifen.fidelity.ui.news.list.NewsListFragment
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.products.products.ProductsFragment

class FragmentRefreshListener(
    private val fragment: BaseFragment,
    private val kind: Int
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        when (kind) {
            // Kind 0 requires a NewsListFragment and any other value a ProductsFragment; a wrong
            // pairing fails with ClassCastException.
            0 -> (fragment as NewsListFragment).let { it.thenDispose(it.viewModel.refresh().subscribe()) }
            else -> (fragment as ProductsFragment).let {
                // The view model disposes of the reload when it is cleared.
                it.viewModel.reload()
            }
        }
    }
}
