package com.torvifen.mc.navigator

/**
 * How the screens move the app to another screen. The app's navigator implements [goTo] and the
 * members that depend on the app; the rest are routes to a [Screen].
 */
interface INavigator {
    /**
     * Every default route below goes through this, so the app's implementation decides them all.
     */
    fun goTo(screen: Screen)

    /** The id of the activity graph's current destination, null when there is none. */
    fun mainCurrentDestination(): Int?

    fun navigateToSalesPoints()

    /**
     * Routes without a body are left to the app's navigator.
     */
    fun navigateToMainScreen()

    fun navigateToFiCartAfterOrderCopy()

    fun navigateToPrepaidAccounts()

    fun navigateToNewsDetail(communicationId: Long)

    fun navigateToMpSecondary()

    /**
     * back and goBack do the same.
     */
    fun back() = goTo(Screen.Back)

    fun goBack() = goTo(Screen.Back)

    /**
     * goToLogin and navigateToLogin do the same.
     */
    fun goToLogin() = goTo(Screen.McScreen.AuthScreen.Login)

    fun navigateToLogin() = goTo(Screen.McScreen.AuthScreen.Login)

    fun navigateToOrderList() = goTo(Screen.McScreen.OrdersScreen.Orders)

    fun navigateToDeliveryType() = goTo(Screen.McScreen.CreateOrderScreen.DeliveryType)

    fun navigateToAddress() = goTo(Screen.McScreen.CreateOrderScreen.Address)

    /**
     * selectingTime is passed unchanged to the Day screen.
     */
    fun navigateToDay(selectingTime: Boolean) = goTo(Screen.McScreen.CreateOrderScreen.Day(selectingTime))

    fun navigateToTime() = goTo(Screen.McScreen.CreateOrderScreen.Time)

    fun navigateToTable() = goTo(Screen.McScreen.CreateOrderScreen.Table)

    fun navigateToOtherDestination() = goTo(Screen.McScreen.CreateOrderScreen.OtherDestination)

    fun navigateToPaymentType() = goTo(Screen.McScreen.CreateOrderScreen.PaymentType)
}
