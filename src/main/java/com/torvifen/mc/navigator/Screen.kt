/*
 * Defines every navigation target as a sealed hierarchy, so a when over any group must cover all
 * its members, and a host can map each screen to a destination. Objects need no arguments. Data
 * classes carry what their screen needs, and two requests with equal arguments compare equal. Ids
 * are Long under FiScreen and String for the shop's items and orders, except cart line and sales
 * point ids.
 */
package com.torvifen.mc.navigator

/**
 * Every screen the app can be sent to through [INavigator.goTo]. The shop's screens are under
 * [McScreen], the loyalty app's under [FiScreen]; [Back] leaves the current screen.
 */
sealed class Screen {
    /**
     * INavigator's back and goBack both send this same object.
     */
    object Back : Screen()

    sealed class McScreen : Screen() {
        sealed class AuthScreen : McScreen() {
            object Welcome : AuthScreen()
            object Login : AuthScreen()
            object SignUp : AuthScreen()
        }
        sealed class ProductsScreen : McScreen() {
            object Categories : ProductsScreen()
            object Search : ProductsScreen()
            /**
             * The same pair as ProductsFilter: a category, a search text, or both.
             */
            data class Products(val categoryId: String?, val query: String?) : ProductsScreen()
        }
        sealed class ProductDetailsScreen : McScreen() {
            /**
             * cartItemId names the cart line being edited, as in ProductDetailExtended. It is null
             * for a product not yet in the cart.
             */
            data class ProductDetailStandard(val itemId: String, val cartItemId: Long?, val isAdd: Boolean) : ProductDetailsScreen()
            data class ProductDetailComposition(val itemId: String, val cartItemId: Long?, val isAdd: Boolean) : ProductDetailsScreen()
            /**
             * Unlike the two screens above, cartItemId comes first here. This matters when
             * building it with positional arguments.
             */
            data class ProductDetailCourse(val cartItemId: Long?, val itemId: String, val courseId: String) : ProductDetailsScreen()
            /**
             * These sub-screens of the product detail carry flags only, no item id.
             */
            data class ProductDetailFeatures(val isAdd: Boolean, val fromCheck: Boolean) : ProductDetailsScreen()
            data class ProductDetailQuantityPicker(val isAdd: Boolean, val fromCheck: Boolean) : ProductDetailsScreen()
            data class ProductDetailGallery(val isAdd: Boolean) : ProductDetailsScreen()
            data class ProductDetailOptions(val isAdd: Boolean) : ProductDetailsScreen()
        }
        sealed class CartScreen : McScreen() {
            object Cart : CartScreen()
        }
        sealed class CreateOrderScreen : McScreen() {
            object CreateOrder : CreateOrderScreen()
            object DeliveryType : CreateOrderScreen()
            object Address : CreateOrderScreen()
            data class Day(val selectingTime: Boolean) : CreateOrderScreen()
            object Time : CreateOrderScreen()
            object Table : CreateOrderScreen()
            object OtherDestination : CreateOrderScreen()
            object PaymentType : CreateOrderScreen()
            /**
             * The amount is a Long here, but StripeTransaction.amount is a BigDecimal. Building
             * one from the other needs a conversion.
             */
            data class Stripe(val salesPointId: Long, val orderId: String, val stripePublishableKey: String, val amount: Long, val stripeClientSecret: String) : CreateOrderScreen()
            data class TsPay(val salesPointId: Long, val orderId: String, val tsPayUrl: String) : CreateOrderScreen()
        }
        sealed class OrdersScreen : McScreen() {
            object Orders : OrdersScreen()
            /**
             * Carries the same values as CreateOrderScreen.Stripe under different names: total for
             * amount and secret for the client secret.
             */
            data class OrderDetailStripe(val salesPointId: Long, val orderId: String, val stripePublishableKey: String, val total: Long, val secret: String) : OrdersScreen()
            data class OrderDetailTsPay(val salesPointId: Long, val orderId: String, val url: String) : OrdersScreen()
        }
        sealed class ProfileScreen : McScreen() {
            object Profile : ProfileScreen()
        }
        sealed class OtherScreen : McScreen() {
            object DeleteAccount : OtherScreen()
        }
    }

    sealed class FiScreen : Screen() {
        sealed class AuthScreen : FiScreen() {
            /**
             * A second SalesPoints object exists under SalesPointsScreen. They are different
             * screens and never equal.
             */
            object SalesPoints : AuthScreen()
        }
        sealed class HomeScreen : FiScreen() {
            object Home : HomeScreen()
        }
        sealed class GalleryScreen : FiScreen() {
            object Gallery : GalleryScreen()
        }
        sealed class NewsScreen : FiScreen() {
            object News : NewsScreen()
            /**
             * Takes the same communication id as INavigator.navigateToNewsDetail.
             */
            data class NewsDetail(val communicationId: Long) : NewsScreen()
        }
        sealed class SalesPointsScreen : FiScreen() {
            object SalesPoints : SalesPointsScreen()
            data class SalesPointDetail(val salesPointId: Long) : SalesPointsScreen()
        }
        sealed class OtherScreen : FiScreen() {
            object Credit : OtherScreen()
            data class CreditTransactions(val prepaidAccountId: Long) : OtherScreen()
            object MyId : OtherScreen()
            object PointsPrograms : OtherScreen()
            data class PointProgramDetail(val pointsProgramId: Long) : OtherScreen()
            data class Content(val contentId: Long) : OtherScreen()
            data class ContentItem(val contentItemId: Long) : OtherScreen()
        }
    }
}
