/*
 * Puts each view model into a Dagger map keyed by its class, which the ViewModelFactory reads to
 * create view models. @Binds runs no code here: each entry only says that the concrete class
 * serves as a ViewModel under its key. Each bound class must therefore be obtainable from the
 * graph itself, for example through an @Inject constructor. These bindings add no scope of their
 * own.
 */
package com.torvifen.mc.di

import androidx.lifecycle.ViewModel
import com.torvifen.mc.ui.auth.login.LoginViewModel
import com.torvifen.mc.ui.auth.recovery.RecoveryViewModel
import com.torvifen.mc.ui.auth.signUp.SignUpViewModel
import com.torvifen.mc.ui.auth.splash.SplashViewModel
import com.torvifen.mc.ui.auth.welcome.WelcomeViewModel
import com.torvifen.mc.ui.salesPointDetail.McSalesPointDetailViewModel
import com.torvifen.mc.ui.other.McOtherViewModel
import com.torvifen.mc.ui.itemDetail.standardItem.StandardItemViewModel
import com.torvifen.mc.ui.deleteAccount.DeleteAccountViewModel
import com.torvifen.mc.ui.orderDetail.McOrderDetailsViewModel
import com.torvifen.mc.ui.orders.McOrdersViewModel
import com.torvifen.mc.ui.profile.McProfileViewModel
import com.torvifen.mc.ui.cart.CartViewModel
import dagger.Binds
import com.torvifen.mc.ui.products.categories.CategoriesViewModel
import com.torvifen.mc.ui.productDetail.ProductDetailViewModel
import com.torvifen.mc.ui.products.products.ProductsViewModel
import com.torvifen.mc.ui.products.search.SearchProductsViewModel
import dagger.Module
import dagger.multibindings.IntoMap

/** The shop's view models, for the ViewModelFactory. */
@Module
abstract class McViewModelModule {
    /**
     * The KClass in ViewModelKey becomes a Class key in the map. The key and the parameter type
     * must name the same class, or the factory would hand back a different type than the one asked
     * for.
     */
    @Binds @IntoMap @ViewModelKey(SplashViewModel::class)
    abstract fun splashViewModel(viewModel: SplashViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(WelcomeViewModel::class)
    abstract fun welcomeViewModel(viewModel: WelcomeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(LoginViewModel::class)
    abstract fun loginViewModel(viewModel: LoginViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(SignUpViewModel::class)
    abstract fun signUpViewModel(viewModel: SignUpViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(RecoveryViewModel::class)
    abstract fun recoveryViewModel(viewModel: RecoveryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(McSalesPointDetailViewModel::class)
    abstract fun salesPointDetailViewModel(viewModel: McSalesPointDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(McOtherViewModel::class)
    abstract fun mcOtherViewModel(viewModel: McOtherViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(CategoriesViewModel::class)
    abstract fun categoriesViewModel(viewModel: CategoriesViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ProductsViewModel::class)
    abstract fun productsViewModel(viewModel: ProductsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(SearchProductsViewModel::class)
    abstract fun searchProductsViewModel(viewModel: SearchProductsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(StandardItemViewModel::class)
    abstract fun standardItemViewModel(viewModel: StandardItemViewModel): ViewModel

    /**
     * Qualified in place like the types below; two bindings with the same key would fail Dagger's
     * compile-time check for duplicate map keys.
     */
    @Binds @IntoMap @ViewModelKey(com.torvifen.mc.ui.itemDetail.compositionItem.CompositionItemViewModel::class)
    abstract fun compositionItemViewModel(viewModel: com.torvifen.mc.ui.itemDetail.compositionItem.CompositionItemViewModel): ViewModel

    /**
     * The key is exactly itemDetail.main's MainViewModel; a class with the same simple name in
     * another package would be a different key.
     */
    @Binds @IntoMap @ViewModelKey(com.torvifen.mc.ui.itemDetail.main.MainViewModel::class)
    abstract fun itemDetailMainViewModel(viewModel: com.torvifen.mc.ui.itemDetail.main.MainViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(McProfileViewModel::class)
    abstract fun mcProfileViewModel(viewModel: McProfileViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(DeleteAccountViewModel::class)
    abstract fun deleteAccountViewModel(viewModel: DeleteAccountViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(McOrderDetailsViewModel::class)
    abstract fun mcOrderDetailsViewModel(viewModel: McOrderDetailsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(McOrdersViewModel::class)
    abstract fun mcOrdersViewModel(viewModel: McOrdersViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(CartViewModel::class)
    abstract fun cartViewModel(viewModel: CartViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ProductDetailViewModel::class)
    abstract fun productDetailViewModel(viewModel: ProductDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(com.torvifen.mc.ui.createOrder.CreateOrderViewModel::class)
    abstract fun createOrderViewModel(viewModel: com.torvifen.mc.ui.createOrder.CreateOrderViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(com.torvifen.mc.ui.stripe.StripeViewModel::class)
    abstract fun stripeViewModel(viewModel: com.torvifen.mc.ui.stripe.StripeViewModel): ViewModel

    /**
     * The parameter type is the concrete class Dagger builds; the ViewModel return type is what
     * lets every entry share one map value type.
     */
    @Binds @IntoMap @ViewModelKey(com.torvifen.mc.ui.tsPay.TsPayViewModel::class)
    abstract fun tsPayViewModel(viewModel: com.torvifen.mc.ui.tsPay.TsPayViewModel): ViewModel
}
