/*
 * Builds the CreateOrderSettings for a checkout from the stored sales point, the cart, the
 * customer, an optional variation, an invoicing address id and the delivery days. The mapper is
 * called as a function. It reads the sales point and payment types from the local database and
 * sums the cart. It then copies delivery, fee, prepaid balance and customer contact fields into
 * one settings object. Missing sales point settings fall back to false or null.
 */
package com.torvifen.mc.repository.mc

import com.google.android.gms.maps.model.LatLng
import com.torvifen.mc.common.Nullable
import com.torvifen.mc.common.requiredField
import com.torvifen.mc.model.local.SalesPointCompleteDb
import com.torvifen.mc.model.mc.CreateOrder
import com.torvifen.mc.model.mc.CreateOrderSettings
import com.torvifen.mc.model.mc.McCustomer
import com.torvifen.mc.model.mc.PaymentType
import com.torvifen.mc.model.mc.Variation
import com.torvifen.mc.model.mc.cart.CartItem
import java.math.BigDecimal

/**
 * Holds the local database and reads it on each invoke, so every result reflects what the database
 * holds at call time.
 */
internal class CreateOrderSettingsMapper(private val db: SalesPointCompleteDb) : (String?, List<CartItem>, McCustomer, Nullable<Variation>, Long, List<OrderDeliveryDay>) -> CreateOrderSettings {

    /**
     * Payment types come from the database, and CASH_ON_TABLE is kept only when table service is
     * enabled. The account balance is the amount of the first prepaid account whose fidelity sales
     * point id matches the sales point, or null if none matches. Cart lines are numbered from 1 in
     * cart order.
     */
    override fun invoke(
            token: String?,
            cart: List<CartItem>,
            customer: McCustomer,
            variation: Nullable<Variation>,
            idInvoicingAddress: Long,
            deliveryDays: List<OrderDeliveryDay>
    ): CreateOrderSettings {
        // The sales point is obtained through requiredField with the label salesPoint, and every
        // field below depends on it.
        val salesPoint = requiredField(db.salesPoint, "salesPoint")
        // Time is required only when order settings exist and set the flag; absent order settings
        // mean false.
        val isTimeRequired = salesPoint.orderSettings?.orderTimeRequired ?: false
        // Sums totalPrice over the cart starting from zero, so an empty cart gives 0. For example,
        // items priced 3.50 and 2.00 give 5.50. The quantity total below is summed the same way.
        val orderSubTotal = cart.fold(BigDecimal.ZERO) { acc, cartItem -> acc.add(cartItem.totalPrice) }
        val quantityTot = cart.fold(BigDecimal.ZERO) { acc, cartItem -> acc.add(cartItem.quantity) }
        val latitude = salesPoint.latitude
        val longitude = salesPoint.longitude
        // Coordinates are built only when both latitude and longitude are present; if either is
        // null, the settings carry no coordinates.
        val latLng = if (latitude != null && longitude != null) LatLng(latitude, longitude) else null
        // Each delivery flag defaults to false when delivery settings are absent. The parking fee
        // is the national fee, the foreign parking fee the foreign one.
        return CreateOrderSettings(
                token = token,
                pickUpEnabled = salesPoint.deliverySettings?.pickUpEnabled ?: false,
                tableEnabled = salesPoint.deliverySettings?.tableEnabled ?: false,
                shippingEnabled = salesPoint.deliverySettings?.shippingEnabled ?: false,
                otherEnabled = salesPoint.deliverySettings?.otherEnabled ?: false,
                otherName = salesPoint.deliverySettings?.otherName,
                otherInfo = salesPoint.deliverySettings?.otherInfo,
                address = customer.address,
                shippingMaxDistanceKm = salesPoint.deliverySettings?.shippingMaxDistance,
                isTimeRequired = isTimeRequired,
                deliveryDayList = deliveryDays,
                paymentTypeList = db.paymentTypes.map { paymentType -> paymentType.paymentType }.filter { salesPoint.deliverySettings?.tableEnabled == true || it != PaymentType.CASH_ON_TABLE },
                accountBalance = customer.prepaidAccounts.find { it.idFidelitySalesPoint == salesPoint.fidelitySalesPointId }?.amount,
                cellPhoneNumber = customer.phone,
                customerName = customer.name,
                shippingParkingFee = salesPoint.deliverySettings?.nationalShippingFee,
                shippingForeignParkingFee = salesPoint.deliverySettings?.foreignShippingFee,
                shippingFreeThreshold = salesPoint.deliverySettings?.freeShippingThreshold,
                country = salesPoint.country,
                orderSubTotal = orderSubTotal,
                quantityTot = quantityTot,
                variation = variation.value?.variation,
                discountType = variation.value?.type,
                idSalesPoint = salesPoint.salesPointId,
                idInvoicingAddress = idInvoicingAddress,
                emailVerified = customer.verifiedEmail,
                carts = cart.mapIndexed { index, item -> CreateOrder.Item.from(index + 1, item) },
                lotteryCode = customer.lotteryCode,
                coordinates = latLng
        )
    }
}
