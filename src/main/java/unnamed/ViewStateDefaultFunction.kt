package unnamed

import com.torvifen.fidelity.ui.salesPoints.SalesPointsViewState

/** A reloaded list of sales points keeps the selection the user made, if that sales point is still listed. */
object ViewStateDefaultFunction : (SalesPointsViewState, SalesPointsViewState) -> SalesPointsViewState {
    override fun invoke(loaded: SalesPointsViewState, shown: SalesPointsViewState): SalesPointsViewState {
        // When nothing was selected, or the selected point is gone from the reload, the loaded
        // state is returned as it came.
        val selected = shown.salesPoints.firstOrNull { it.selected }?.takeIf { choice -> loaded.salesPoints.any { it.id == choice.id } } ?: return loaded
        // Only the kept id is selected; any selection the loaded state carried is replaced.
        return SalesPointsViewState(loaded.salesPoints.map { it.copy(selected = it.id == selected.id) }, selected.name)
    }
}
