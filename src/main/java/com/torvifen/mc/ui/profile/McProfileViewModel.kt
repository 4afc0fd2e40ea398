/*
 * Exposes the customer profile as a view state stream built on a ViewStateSubject that loads
 * through repository.getCustomer. It also offers updates for address, lottery code, name and
 * phone. Each update calls the repository and chains a view state refresh through
 * successConcatMap, so fresh data also reaches viewState observers. The ephemeral key call passes
 * through to the repository unchanged.
 */
package com.torvifen.mc.ui.profile

import com.torvifen.mc.common.rxjava2.ViewStateSubject
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.model.mc.McCustomer
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.model.result.McViewStateResult
import com.torvifen.mc.model.result.toMcSuccess
import com.torvifen.mc.repository.mc.McProfileRepository
import com.torvifen.mc.ui.base.BaseViewModel
import io.reactivex.Observable
import javax.inject.Inject
import okhttp3.ResponseBody

class McProfileViewModel @Inject constructor(
    private val repository: McProfileRepository
): BaseViewModel() {

    /* public */

    val  viewState  : Observable<McViewStateResult<McCustomer>> get() = viewStateSubject.viewStateResults
    /**
     * Reads the current snapshot, giving null when no state is held or the customer has no
     * address.
     */
    val  address    : Address? get() = viewStateSubject.viewState?.address

    fun getStripeEphemeralKey(apiVersion: String): Observable<ResponseBody> = repository.getStripeEphemeralKey(apiVersion)

    fun refresh() {
        // Refreshes without handing back a result; the new customer reaches observers only through
        // viewState.
        viewStateSubject.refresh().subscribe().thenDispose()
    }

    fun updateAddress(address: Address?): Observable<McResult<Unit>> =
        repository.updateAddress(address).successConcatMap {
            // Each refresh emission becomes a Unit success, so callers learn only that the update
            // went through, not the new customer.
            viewStateSubject.refresh().map { Unit.toMcSuccess() }
        }

    fun updateLotteryCode(lotteryCode: String?): Observable<McResult<Unit>> =
        repository.updateLotteryCode(lotteryCode).successConcatMap {
            viewStateSubject.refresh().map { Unit.toMcSuccess() }
        }

    fun updateName(name: String?): Observable<McResult<Unit>> =
        repository.updateCustomerName(name).successConcatMap {
            viewStateSubject.refresh().map { Unit.toMcSuccess() }
        }

    fun updatePhone(phone: String?): Observable<McResult<Unit>> =
        repository.updateCustomerPhone(phone).successConcatMap {
            viewStateSubject.refresh().map { Unit.toMcSuccess() }
        }

    /* private */

    // keeps the first customer of the two it is given
    private val viewStateSubject: ViewStateSubject<McCustomer> =
        ViewStateSubject({ repository.getCustomer() }, { s: McCustomer, _: McCustomer -> s })
}
