/*
 * Loads pages of fidelity sales points from the configuration API and turns each one into an
 * MpSalesPoint, and passes sales point details straight through from the API. The caller's
 * optional location does two jobs: its coordinates are sent as query values, which are null when
 * there is no location, and the same object goes to the mapper so that it can work out distances.
 * The mapper runs once for each item on the page.
 */
package com.torvifen.mc.sources.network.mp

import android.location.Location
import com.torvifen.cassanova.mobile.commerce.entity.impl.FidelitySalesPoint
import com.torvifen.mc.common.rxjava2.successPageMap
import com.torvifen.mc.model.mapping.getAddress
import com.torvifen.mc.model.mc.Page
import com.torvifen.mc.model.mp.MpSalesPoint
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.network.mp.api.MpConfigurationApi
import dagger.Reusable
import io.reactivex.Observable
import javax.inject.Inject

@Reusable
class MpConfigurationNetworkSource @Inject constructor(
    private val salesPointApi: MpConfigurationApi
) {

    fun getSalesPoints(
        start: Int,
        limit: Int,
        location: Location?
    ): Observable<McResult<Page<MpSalesPoint?>>> {
        return salesPointApi.getSalesPoints(
            start = start,
            limit = limit,
            latitude = location?.latitude,
            longitude = location?.longitude
        )
            // successPageMap applies the mapper to each page item and leaves rejected sales points out.
            .successPageMap(SalesPointMapper(location))
    }

    fun getSalesPointDetails(
        salesPointId: Long
    ) = salesPointApi.getSalesPointDetails(salesPointId)

    /**
     * Each elvis `return null` inside the constructor call exits invoke. So a sales point with no
     * id, idSalesPoint or name maps to null and is dropped.
     */
    private class SalesPointMapper(private val location: Location?) : (FidelitySalesPoint) -> MpSalesPoint? {
        override fun invoke(salesPoint: FidelitySalesPoint): MpSalesPoint? {
            val latitude = salesPoint.latitude
            val longitude = salesPoint.longitude
            // This Location only serves as the target for distanceTo, so its provider name is left
            // empty.
            val locationSalesPoint = if (latitude != null && longitude != null)
                Location("")
                    .apply {
                        this.latitude = latitude
                        this.longitude = longitude
                    } else null
            // distanceTo returns metres. The distance stays null when the sales point lacks either
            // coordinate or when the caller passed no location.
            return MpSalesPoint(
                id = salesPoint.id ?: return null,
                idSalesPoint = salesPoint.idSalesPoint ?: return null,
                distance = locationSalesPoint?.let { location?.distanceTo(it) },
                name = salesPoint.name ?: return null,
                address = salesPoint.getAddress(),
                image = salesPoint.image
            )
        }
    }

}
