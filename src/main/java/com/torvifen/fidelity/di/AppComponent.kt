package com.torvifen.fidelity.di

import android.app.Application
import androidx.lifecycle.ViewModel
import com.torvifen.fidelity.FidelityApplication
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.mc.di.McAndroidModule
import com.torvifen.mc.navigator.INavigator
import com.torvifen.mc.repository.fi.FiSalesPointsRepository
import com.torvifen.mc.repository.mc.McProductsRepository
import com.torvifen.mc.sources.network.mc.McProductsNetworkSource
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import dagger.multibindings.Multibinds
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, McAndroidModule::class, AndroidModule::class, FiViewModelModule::class])
interface AppComponent : AndroidInjector<FidelityApplication> {
    /** For the sales point dialog, which is no injected screen. */
    fun salesPointsRepository(): FiSalesPointsRepository

    /** For the tests of the catalogue's rules. */
    fun productsSource(): McProductsNetworkSource

    /** For the tests of the cart's rules. */
    fun productsRepository(): McProductsRepository

    @Component.Factory
    interface Factory {
        /**
         * The Application is bound as an instance, so modules can take it as a dependency.
         */
        fun create(@BindsInstance application: Application): AppComponent
    }
}

/** The app-wide objects: the navigator, and the view models the factory makes. */
@Module
abstract class AppModule {
    /**
     * Declares the view model map even when nothing is bound into it, so it can always be
     * injected.
     */
    @Multibinds
    abstract fun viewModels(): Map<Class<out ViewModel>, ViewModel>

    companion object {
        // FiNavigator is an object, so every injected INavigator is that single instance.
        @Provides
        fun navigator(): INavigator = FiNavigator
    }
}
