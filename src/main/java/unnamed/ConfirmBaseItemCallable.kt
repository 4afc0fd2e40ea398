package unnamed

import com.torvifen.mc.ui.itemDetail.baseItem.state.BaseItemViewState
import com.torvifen.mc.ui.itemDetail.baseItem.state.ConfirmBaseItemResult
import java.util.concurrent.Callable

/** Checks off the thread whether the item shown can be confirmed. */
class ConfirmBaseItemCallable(private val viewState: BaseItemViewState) : Callable<ConfirmBaseItemResult> {
    /**
     * Runs on whatever thread subscribes to the callable.
     */
    override fun call(): ConfirmBaseItemResult = viewState.canConfirmBaseItem()
}
