package unnamed

import com.torvifen.fidelity.ui.salesPoints.SalesPointsFragment
import io.reactivex.functions.Consumer

/** Kind 3: the sales points hide their loading once the result of saving the choice comes. */
class FragmentNextConsumer(private val fragment: Any, private val kind: Int) : Consumer<Any> {
    /**
     * Every kind hides the loading; the value itself is ignored.
     */
    override fun accept(value: Any) = when (kind) {
        else -> (fragment as SalesPointsFragment).hideLoading()
    }
}
