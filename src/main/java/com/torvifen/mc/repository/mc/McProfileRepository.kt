/*
 * Offers profile operations as Observables of McResult: reading the customer, updating the name,
 * phone, address and lottery code, and fetching a Stripe ephemeral key. Each update first fetches
 * the current customer from the network, copies it with the changed field and sends the whole
 * record back. The steps are chained with successConcatMap.
 */
package com.torvifen.mc.repository.mc

import com.torvifen.mc.common.rxjava2.fromCallableResult
import com.torvifen.mc.common.rxjava2.successConcatMap
import com.torvifen.mc.model.mc.Address
import com.torvifen.mc.model.mc.McCustomer
import com.torvifen.mc.model.result.McResult
import com.torvifen.mc.sources.local.LocalSource
import com.torvifen.mc.sources.network.mc.NetworkSource
import dagger.Reusable
import io.reactivex.Observable
import javax.inject.Inject
import okhttp3.ResponseBody
import unnamed.StripeEphemeralKeyMapper

@Reusable
class McProfileRepository @Inject constructor(val network: NetworkSource, private val common: McCommonRepository, private val local: LocalSource) {

    /**
     * If the customer has no nested customer record, the safe-call copy leaves it null and the
     * name is not set. The phone update below follows the same path.
     */
    fun updateCustomerName(value: String?): Observable<McResult<Unit>> = network.profile.customer.successConcatMap { customer ->
        network.profile.updateCustomer(
                customer.copy(customer = customer.customer?.copy(name = value))
        ).successConcatMap { customerMapToResult(true, Unit) }
    }

    fun updateCustomerPhone(value: String?): Observable<McResult<Unit>> = network.profile.customer.successConcatMap { customer ->
        network.profile.updateCustomer(
                customer.copy(customer = customer.customer?.copy(phoneNumber = value))
        ).successConcatMap { customerMapToResult(true, Unit) }
    }

    /**
     * A null address sets street, zip code, city, region and country all to null. The address
     * district is stored as the region.
     */
    fun updateAddress(address: Address?): Observable<McResult<Unit>> = network.profile.customer.successConcatMap { customer ->
        network.profile.updateCustomer(
                customer.copy(customer = customer.customer?.copy(
                        street = address?.street,
                        zipCode = address?.zipCode,
                        city = address?.city,
                        region = address?.district,
                        country = address?.country))
        ).successConcatMap { customerMapToResult(true, Unit) }
    }

    fun getCustomer(): Observable<McResult<McCustomer>> = common.getCustomer()

    /**
     * Reads the buy-from sales point id from local configuration and hands each id to
     * StripeEphemeralKeyMapper, together with this repository and the API version.
     */
    fun getStripeEphemeralKey(apiVersion: String): Observable<ResponseBody> = local.configuration.buyFromSalesPointIdOrError
            .concatMap(StripeEphemeralKeyMapper(this, apiVersion))

    /**
     * The code is checked by LotteryCodeValidator before the customer is fetched. A blank code
     * passes on as null, and a code longer than 8 characters, or holding anything but letters or
     * digits, makes the validator throw.
     */
    fun updateLotteryCode(lotteryCode: String?): Observable<McResult<Unit>> = fromCallableResult(LotteryCodeValidator(lotteryCode)).successConcatMap { code ->
        network.profile.customer.successConcatMap(LotteryCodeUpdateMapper(this, code))
    }.successConcatMap(LotteryCodeResultMapper)
}
