/*
 * Loads a sales point's details from the network and maps them into McSalesPointDetails. A null id
 * gives an error result at once, with no request made.
 */
package com.torvifen.mc.ui.salesPointDetail

import com.torvifen.mc.common.rxjava2.justExceptionResult
import com.torvifen.mc.common.rxjava2.successMap
import com.torvifen.mc.model.mapping.getAddress
import com.torvifen.mc.model.mc.McSalesPointDetails
import com.torvifen.mc.model.result.McException
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.network.mp.MpConfigurationNetworkSource
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject

class McSalesPointDetailViewModel @Inject constructor(
    private val source: MpConfigurationNetworkSource
) : BaseViewModel() {

    fun getSalesPointDetails(salesPointId: Long?): Observable<McResult<McSalesPointDetails>> =
        if (salesPointId == null) justExceptionResult(McException.NullField("salesPointId"))
        else source.getSalesPointDetails(salesPointId).successMap {
            // Only the address is derived, by getAddress on the response; the other fields are
            // copied as they come.
            McSalesPointDetails(it.name, it.image, it.phone, it.email, it.getAddress(), it.latitude, it.longitude)
        }
}
