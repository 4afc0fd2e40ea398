/*
 * Declares one dagger.android injector for each of the shop's screens, fragments and dialogs. When
 * such a class asks dagger.android to inject itself, a small subcomponent made for that class
 * fills its @Inject fields. Each generated subcomponent is a child of the component that installs
 * this module and has no modules of its own. So every binding it uses, such as the Retrofit
 * interfaces and the view-model map from the two included modules, comes from that parent. The
 * functions are abstract and never called by app code; only their return types matter to Dagger.
 */
package com.torvifen.mc.di

import com.torvifen.mc.ui.auth.login.LoginFragment
import com.torvifen.mc.ui.auth.recovery.RecoveryFragment
import com.torvifen.mc.ui.auth.signUp.SignUpFragment
import com.torvifen.mc.ui.auth.splash.SplashFragment
import com.torvifen.mc.ui.auth.welcome.WelcomeFragment
import com.torvifen.mc.ui.products.categories.CategoriesFragment
import com.torvifen.mc.ui.products.categories.ChangeSalesPointDialog
import com.torvifen.mc.ui.productDetail.ProductDetailFragment
import com.torvifen.mc.ui.products.products.ProductsFragment
import com.torvifen.mc.ui.products.search.SearchProductsFragment
import com.torvifen.mc.ui.itemDetail.baseItem.options.OptionsDialog
import com.torvifen.mc.ui.itemDetail.baseItem.skus.SkusDialog
import com.torvifen.mc.ui.itemDetail.gallery.GalleryDialog
import com.torvifen.mc.ui.itemDetail.quantityPicker.QuantityPickerDialog
import com.torvifen.mc.ui.itemDetail.standardItem.StandardItemFragment
import com.torvifen.mc.ui.deleteAccount.McDeleteAccountFragment
import com.torvifen.mc.ui.orderDetail.McOrderDetailsFragment
import com.torvifen.mc.ui.orders.McOrdersFragment
import com.torvifen.mc.ui.profile.McProfileFragment
import com.torvifen.mc.ui.cart.CartFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** Registers the shop's screens for injection; the loyalty app's are in its AndroidModule. */
@Module(includes = [McNetworkModule::class, McViewModelModule::class])
abstract class McAndroidModule {
    /**
     * The return type is the key: the generated injector factory is bound under SplashFragment's
     * class, and injecting a class with no entry anywhere in the graph fails at runtime because no
     * injector factory is bound for it.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeSplashFragment(): SplashFragment

    @ContributesAndroidInjector
    internal abstract fun contributeWelcomeFragment(): WelcomeFragment

    @ContributesAndroidInjector
    abstract fun contributeLoginFragment(): LoginFragment

    @ContributesAndroidInjector
    abstract fun contributeSignUpFragment(): SignUpFragment

    @ContributesAndroidInjector
    abstract fun contributeRecoveryFragment(): RecoveryFragment

    @ContributesAndroidInjector
    abstract fun contributeCategoriesFragment(): CategoriesFragment

    /**
     * ChangeSalesPointDialog here and SalesPointChangeDialog at the end are two different classes,
     * and each needs its own entry.
     */
    @ContributesAndroidInjector
    abstract fun contributeChangeSalesPointDialog(): ChangeSalesPointDialog

    @ContributesAndroidInjector
    abstract fun contributeProductsFragment(): ProductsFragment

    @ContributesAndroidInjector
    abstract fun contributeSearchProductsFragment(): SearchProductsFragment

    /**
     * Qualified in place instead of imported, as several types below are; the injector is bound to
     * exactly this class, so a MainFragment of another package would need its own entry.
     */
    @ContributesAndroidInjector
    abstract fun contributeItemDetailMainFragment(): com.torvifen.mc.ui.itemDetail.main.MainFragment

    @ContributesAndroidInjector
    abstract fun contributeStandardItemFragment(): StandardItemFragment

    @ContributesAndroidInjector
    abstract fun contributeCompositionItemFragment(): com.torvifen.mc.ui.itemDetail.compositionItem.composition.CompositionItemFragment

    @ContributesAndroidInjector
    abstract fun contributeCourseFragment(): com.torvifen.mc.ui.itemDetail.compositionItem.course.CourseFragment

    @ContributesAndroidInjector
    abstract fun contributeCourseChoiceFragment(): com.torvifen.mc.ui.itemDetail.compositionItem.courseChoice.CourseChoiceFragment

    @ContributesAndroidInjector
    abstract fun contributeSkusDialog(): SkusDialog

    @ContributesAndroidInjector
    abstract fun contributeOptionsDialog(): OptionsDialog

    /**
     * This is the itemDetail QuantityPickerDialog; the productDetail dialog with the same simple
     * name is registered separately further down.
     */
    @ContributesAndroidInjector
    abstract fun contributeQuantityPickerDialog(): QuantityPickerDialog

    @ContributesAndroidInjector
    abstract fun contributeGalleryDialog(): GalleryDialog

    @ContributesAndroidInjector
    abstract fun contributeMcProfileFragment(): McProfileFragment

    @ContributesAndroidInjector
    internal abstract fun contributeMcDeleteAccountFragment(): McDeleteAccountFragment

    @ContributesAndroidInjector
    abstract fun contributeMcOrderDetailsFragment(): McOrderDetailsFragment

    @ContributesAndroidInjector
    abstract fun contributeMcOrdersFragment(): McOrdersFragment

    @ContributesAndroidInjector
    abstract fun contributeCartFragment(): CartFragment

    @ContributesAndroidInjector
    abstract fun contributeProductDetailFragment(): ProductDetailFragment

    /**
     * Fully qualified because the itemDetail QuantityPickerDialog already holds that simple name
     * through its import; the two are distinct keys and each needs its own injector.
     */
    @ContributesAndroidInjector
    abstract fun contributeProductDetailQuantityPickerDialog(): com.torvifen.mc.ui.productDetail.QuantityPickerDialog

    @ContributesAndroidInjector
    abstract fun contributeFeaturesDialog(): com.torvifen.mc.ui.productDetail.feature.FeaturesDialog

    /**
     * The order-creation fragment and its dialogs follow, each a separate class that needs its own
     * entry to be injected.
     */
    @ContributesAndroidInjector
    abstract fun contributeCreateOrderFragment(): com.torvifen.mc.ui.createOrder.CreateOrderFragment

    @ContributesAndroidInjector
    abstract fun contributeDeliveryTypeDialog(): com.torvifen.mc.ui.createOrder.deliveryType.DeliveryTypeDialog

    @ContributesAndroidInjector
    abstract fun contributeCreateOrderAddressFragment(): com.torvifen.mc.ui.createOrder.address.CreateOrderAddressFragment

    @ContributesAndroidInjector
    abstract fun contributeTableFragment(): com.torvifen.mc.ui.createOrder.table.TableFragment

    @ContributesAndroidInjector
    abstract fun contributeOtherDestinationFragment(): com.torvifen.mc.ui.createOrder.otherDestination.OtherDestinationFragment

    @ContributesAndroidInjector
    abstract fun contributeDayDialog(): com.torvifen.mc.ui.createOrder.choice.DayDialog

    @ContributesAndroidInjector
    abstract fun contributeTimeDialog(): com.torvifen.mc.ui.createOrder.choice.TimeDialog

    @ContributesAndroidInjector
    abstract fun contributePaymentTypeDialog(): com.torvifen.mc.ui.createOrder.choice.PaymentTypeDialog

    @ContributesAndroidInjector
    abstract fun contributeMcAddressDialog(): com.torvifen.mc.ui.address.McAddressDialog

    @ContributesAndroidInjector
    abstract fun contributeMcProfileAddressFragment(): com.torvifen.mc.ui.profile.McProfileAddressFragment

    @ContributesAndroidInjector
    abstract fun contributeMcStripeFragment(): com.torvifen.mc.ui.stripe.McStripeFragment

    @ContributesAndroidInjector
    abstract fun contributeTsPayFragment(): com.torvifen.mc.ui.tsPay.TsPayFragment

    /**
     * This productDetail OptionsFragment is separate from the itemDetail OptionsDialog;
     * registering one does not cover the other.
     */
    @ContributesAndroidInjector
    abstract fun contributeOptionsFragment(): com.torvifen.mc.ui.productDetail.option.OptionsFragment

    @ContributesAndroidInjector
    abstract fun contributeMcProductGalleryFragment(): com.torvifen.mc.ui.productDetail.gallery.McProductGalleryFragment

    /**
     * Removing an entry still compiles, but that screen then fails at runtime if it asks to be
     * injected.
     */
    @ContributesAndroidInjector
    abstract fun contributeSalesPointChangeDialog(): com.torvifen.mc.ui.dialog.SalesPointChangeDialog
}
