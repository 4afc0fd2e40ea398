/*
 * Immutable records that nest a sales point's location, order and delivery settings with its
 * payment types; nearly every field is nullable, and no defaults are filled in here.
 */
package com.torvifen.mc.model.local

import com.torvifen.mc.model.mc.PaymentType
import java.math.BigDecimal

/** The sales point bought from with its order settings and payment types, as the order form reads them. */
data class SalesPointCompleteDb(val salesPoint: SalesPointDb?, val paymentTypes: List<PaymentTypeDb>)

data class SalesPointDb(
    val salesPointId: Long,
    val fidelitySalesPointId: Long?,
    val country: String?,
    val latitude: Double?,
    val longitude: Double?,
    val orderSettings: OrderSettingsDb?,
    val deliverySettings: DeliverySettingsDb?
)

data class OrderSettingsDb(val orderTimeRequired: Boolean)

/**
 * Each enabled flag covers one way of delivering; the fee and distance amounts may each be null.
 */
data class DeliverySettingsDb(
    val pickUpEnabled: Boolean,
    val tableEnabled: Boolean,
    val shippingEnabled: Boolean,
    val otherEnabled: Boolean,
    val otherName: String?,
    val otherInfo: String?,
    val shippingMaxDistance: BigDecimal?,
    val foreignShippingFee: BigDecimal?,
    val nationalShippingFee: BigDecimal?,
    val freeShippingThreshold: BigDecimal?
)

data class PaymentTypeDb(val paymentType: PaymentType, val stripeProfile: StripeProfileDb?)

/**
 * The key may be null even when a Stripe profile exists.
 */
data class StripeProfileDb(val publishableKey: String?)
