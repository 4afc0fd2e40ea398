package com.torvifen.mc.ui.stripe

import java.math.BigDecimal

/**
 * The card payment of an order, opened after the order is created or from its details; the
 * arguments are those of Screen.McScreen.CreateOrderScreen.Stripe and OrdersScreen.OrderDetailStripe,
 * the total in cents.
 */
class McStripeFragment : StripeFragment() {
    /**
     * A missing order id, client secret or publishable key throws on first read.
     */
    override val orderId: String get() = requireArguments().getString(ORDER_ID)!!

    override val salesPointId: Long get() = requireArguments().getLong(SALES_POINT_ID)

    /**
     * A missing total reads as 0. A total of 1999 cents gives 19.99.
     */
    override val total: BigDecimal get() = BigDecimal.valueOf(requireArguments().getLong(TOTAL), 2)

    override val stripeClientSecret: String get() = requireArguments().getString(STRIPE_CLIENT_SECRET)!!

    override val stripePublishableKey: String get() = requireArguments().getString(STRIPE_PUBLISHABLE_KEY)!!

    companion object {
        const val SALES_POINT_ID = "salesPointId"
        const val ORDER_ID = "orderId"
        const val STRIPE_PUBLISHABLE_KEY = "stripePublishableKey"
        const val TOTAL = "total"
        const val STRIPE_CLIENT_SECRET = "stripeClientSecret"
    }
}
