package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.torvifen.mc.common.pagination.Input
import com.torvifen.mc.common.pagination.Pagination
import com.torvifen.mc.ui.address.McAddressDialog

import io.reactivex.functions.Predicate

/**
 * [target] is a [Pagination] when used as a predicate and a [McAddressDialog] when used as a map click listener.
 */
class PaginationInputPredicate(private val target: Any) : Predicate<Input>, GoogleMap.OnMapClickListener {
  /**
   * Every input is rejected while a load is running; NextPage is also rejected once the last page
   * reports COMPLETED.
   */
  override fun test(input: Input): Boolean {
    val pagination = target as Pagination<*, *>
    return when (input) {
      is Input.Filter -> !pagination.isLoading()
      is Input.NextPage -> !pagination.isLoading() && !pagination.lastResult().completed
      is Input.Refresh -> !pagination.isLoading()
    }
  }

  /**
   * Valid only when target is a McAddressDialog; any other target throws ClassCastException.
   */
  override fun onMapClick(latLng: LatLng) {
    (target as McAddressDialog).onMapClick(latLng)
  }
}
