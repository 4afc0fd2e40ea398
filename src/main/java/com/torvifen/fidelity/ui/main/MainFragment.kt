/*
 * Hosts the nested navigation graph behind the bottom bar and acts as the navigator for it. The
 * navigator maps a Screen to a destination id through screenToDestination and then calls navigate.
 * navigate looks the id up again, builds the arguments with screenArguments and navigates the
 * inner NavController; for Back it pops that controller's stack instead. In the mobile-commerce
 * configuration, the bar's menu is replaced by the shop menu before the bar is bound to the
 * controller. Screens not listed here map to null and are not navigated to.
 */
package com.torvifen.fidelity.ui.main

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.torvifen.fidelity.R
import com.torvifen.fidelity.ui.news.detail.BottomNewsDetailFragmentArgs
import com.torvifen.fidelity.ui.content.contentItem.ContentItemFragmentArgs
import com.torvifen.fidelity.ui.pointsProgram.detail.PointsProgramDetailFragmentArgs
import com.torvifen.mc.navigator.InternalNavigator
import com.torvifen.mc.repository.mc.McCommonRepository
import com.torvifen.mc.navigator.Screen
import com.torvifen.mc.ui.stripe.McStripeFragment
import com.torvifen.mc.ui.tsPay.TsPayFragment
import com.torvifen.mc.ui.productDetail.QuantityPickerDialogArgs
import com.torvifen.mc.ui.productDetail.feature.FeaturesDialogArgs
import com.torvifen.mc.ui.base.BaseFragment
import com.torvifen.mc.ui.itemDetail.compositionItem.course.CourseFragmentArgs
import com.torvifen.mc.ui.createOrder.choice.DayDialog
import com.torvifen.mc.ui.itemDetail.standardItem.StandardItemFragmentArgs
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_main.*

/**
 * The main screen: the bottom navigation and the graph of the screens it reaches, which it
 * navigates for the navigator. In the shop mode the bar leads to the shop, the cart and the orders.
 */
class MainFragment : BaseFragment(R.layout.fragment_main), InternalNavigator {
    // Read in onViewCreated, so injection must have happened before the view is created; an unset
    // lateinit throws there.
    @Inject lateinit var common: McCommonRepository

    // Looked up on each access, so it follows the child host fragment. It is null while that host
    // is absent, which is why every use is null-checked. A fragment of another type under that id
    // would make the cast throw.
    private val navController: NavController?
        get() = (childFragmentManager.findFragmentById(R.id.mainFragmentNavHost) as NavHostFragment?)?.navController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (common.appConfiguration.isMobileCommerce()) {
            // The menu is cleared first, because inflating alone would add the shop items to those
            // already there.
            bottomNavigationView.menu.clear()
            bottomNavigationView.inflateMenu(R.menu.main_bottom_navigation_shop)
        }
        // The bar navigates by item id, so the items of either menu must share their ids with
        // destinations of the inner graph. With no controller, the bar stays unbound.
        navController?.let(bottomNavigationView::setupWithNavController)
    }

    // Null when the host or its current destination is missing.
    override fun currentDestination(): Int? = navController?.currentDestination?.id

    /** The screens the navigator opens: those the other menu lists open in their variant with a way back. */
    override fun screenToDestination(screen: Screen): Int? = when (screen) {
        // Back maps to View.NO_ID rather than null. navigate never uses this mapping for Back,
        // since it pops the stack itself.
        Screen.Back -> View.NO_ID
        Screen.FiScreen.HomeScreen.Home -> R.id.homeFragment
        Screen.FiScreen.SalesPointsScreen.SalesPoints -> R.id.otherSalesPointsFragment
        is Screen.FiScreen.SalesPointsScreen.SalesPointDetail -> R.id.fiSalesPointDetailFragment
        Screen.FiScreen.NewsScreen.News -> R.id.otherNewsFragment
        is Screen.FiScreen.NewsScreen.NewsDetail -> R.id.newsDetailFragment
        Screen.FiScreen.GalleryScreen.Gallery -> R.id.otherGalleryFragment
        Screen.FiScreen.OtherScreen.MyId -> R.id.myIdFragment
        // Credit, like Profile and CreateOrder below, maps to the id of a nested graph, so
        // navigating there opens that graph's start destination.
        Screen.FiScreen.OtherScreen.Credit -> R.id.creditNavigation
        Screen.FiScreen.OtherScreen.PointsPrograms -> R.id.pointProgramsFragment
        is Screen.FiScreen.OtherScreen.PointProgramDetail -> R.id.pointsProgramDetailFragment
        is Screen.FiScreen.OtherScreen.Content -> R.id.contentFragment
        is Screen.FiScreen.OtherScreen.ContentItem -> R.id.contentItemFragment
        // The product and order screens below resolve here whichever menu the bar shows, since the
        // mapping does not check the configuration.
        Screen.McScreen.ProductsScreen.Categories -> R.id.categoriesFragment
        is Screen.McScreen.ProductDetailsScreen.ProductDetailStandard -> R.id.itemDetailStandardNavigation
        is Screen.McScreen.ProductDetailsScreen.ProductDetailComposition -> R.id.itemDetailCompositionNavigation
        is Screen.McScreen.ProductDetailsScreen.ProductDetailCourse -> R.id.courseFragment
        Screen.McScreen.ProfileScreen.Profile -> R.id.profileNavigation
        Screen.McScreen.OtherScreen.DeleteAccount -> R.id.deleteAccountFragment
        Screen.McScreen.OrdersScreen.Orders -> R.id.ordersFragment
        Screen.McScreen.CartScreen.Cart -> R.id.cartFragment
        Screen.McScreen.CreateOrderScreen.CreateOrder -> R.id.createOrderNavigation
        Screen.McScreen.CreateOrderScreen.DeliveryType -> R.id.deliveryTypeDialog
        Screen.McScreen.CreateOrderScreen.Address -> R.id.createOrderAddressFragment
        Screen.McScreen.CreateOrderScreen.Table -> R.id.tableFragment
        Screen.McScreen.CreateOrderScreen.OtherDestination -> R.id.otherDestinationFragment
        is Screen.McScreen.CreateOrderScreen.Day -> R.id.dayDialog
        Screen.McScreen.CreateOrderScreen.Time -> R.id.timeDialog
        Screen.McScreen.CreateOrderScreen.PaymentType -> R.id.paymentTypeDialog
        is Screen.McScreen.CreateOrderScreen.Stripe, is Screen.McScreen.OrdersScreen.OrderDetailStripe -> R.id.stripeFragment
        is Screen.McScreen.CreateOrderScreen.TsPay, is Screen.McScreen.OrdersScreen.OrderDetailTsPay -> R.id.tsPayFragment
        is Screen.McScreen.ProductDetailsScreen.ProductDetailQuantityPicker -> R.id.productDetailQuantityPickerDialog
        is Screen.McScreen.ProductDetailsScreen.ProductDetailFeatures -> R.id.productDetailFeaturesDialog
        is Screen.McScreen.ProductDetailsScreen.ProductDetailOptions -> R.id.productDetailOptionsFragment
        is Screen.McScreen.ProductDetailsScreen.ProductDetailGallery -> R.id.productDetailGalleryFragment
        else -> null
    }

    /** The arguments of the screens that take some, under the names their destinations read. */
    private fun screenArguments(screen: Screen): Bundle? = when (screen) {
        is Screen.FiScreen.SalesPointsScreen.SalesPointDetail -> bundleOf("salesPointId" to screen.salesPointId)
        is Screen.FiScreen.NewsScreen.NewsDetail -> BottomNewsDetailFragmentArgs(screen.communicationId).toBundle()
        is Screen.FiScreen.OtherScreen.PointProgramDetail -> PointsProgramDetailFragmentArgs(screen.pointsProgramId).toBundle()
        is Screen.FiScreen.OtherScreen.Content -> bundleOf("contentId" to screen.contentId)
        is Screen.FiScreen.OtherScreen.ContentItem -> ContentItemFragmentArgs(screen.contentItemId).toBundle()
        is Screen.McScreen.ProductDetailsScreen.ProductDetailStandard -> StandardItemFragmentArgs(screen.itemId, screen.cartItemId ?: -1L).toBundle()
        is Screen.McScreen.ProductDetailsScreen.ProductDetailComposition -> bundleOf("itemId" to screen.itemId, "cartItemId" to (screen.cartItemId ?: -1L))
        is Screen.McScreen.ProductDetailsScreen.ProductDetailCourse -> CourseFragmentArgs(screen.itemId, screen.courseId).toBundle()
        is Screen.McScreen.ProductDetailsScreen.ProductDetailQuantityPicker -> QuantityPickerDialogArgs(screen.isAdd).toBundle()
        is Screen.McScreen.ProductDetailsScreen.ProductDetailFeatures -> FeaturesDialogArgs(screen.isAdd).toBundle()
        is Screen.McScreen.CreateOrderScreen.Day -> bundleOf(DayDialog.SELECTING_TIME to screen.selectingTime)
        is Screen.McScreen.CreateOrderScreen.Stripe ->
            bundleOf(McStripeFragment.SALES_POINT_ID to screen.salesPointId, McStripeFragment.ORDER_ID to screen.orderId, McStripeFragment.STRIPE_PUBLISHABLE_KEY to screen.stripePublishableKey, McStripeFragment.TOTAL to screen.amount, McStripeFragment.STRIPE_CLIENT_SECRET to screen.stripeClientSecret)
        is Screen.McScreen.OrdersScreen.OrderDetailStripe ->
            bundleOf(McStripeFragment.SALES_POINT_ID to screen.salesPointId, McStripeFragment.ORDER_ID to screen.orderId, McStripeFragment.STRIPE_PUBLISHABLE_KEY to screen.stripePublishableKey, McStripeFragment.TOTAL to screen.total, McStripeFragment.STRIPE_CLIENT_SECRET to screen.secret)
        is Screen.McScreen.CreateOrderScreen.TsPay -> bundleOf(TsPayFragment.SALES_POINT_ID to screen.salesPointId, TsPayFragment.ORDER_ID to screen.orderId, TsPayFragment.URL to screen.tsPayUrl)
        is Screen.McScreen.OrdersScreen.OrderDetailTsPay -> bundleOf(TsPayFragment.SALES_POINT_ID to screen.salesPointId, TsPayFragment.ORDER_ID to screen.orderId, TsPayFragment.URL to screen.url)
        else -> null
    }

    // Arguments come from screenArguments. The generated Args classes use their own keys, while
    // sales point detail, content and composition detail use string keys that must match the names
    // their destinations declare. The create-order and order-detail payment screens fill the same
    // key constants, so one fragment serves both.
    override fun navigate(screen: Screen) {
        // A screen with no arguments gets a null bundle. For example, a standard product detail
        // with item 7 and no cart item goes to itemDetailStandardNavigation with item 7 and cart
        // item -1. A screen that maps to null is ignored, and the result of popBackStack is not
        // used.
        if (screen == Screen.Back) navController?.popBackStack() else screenToDestination(screen)?.let { navController?.navigate(it, screenArguments(screen)) }
    }
}
