/*
 * Adds each loyalty screen's view model to the Map<Class<out ViewModel>, ViewModel> that AppModule
 * declares with @Multibinds. Each @Binds @IntoMap method puts in one entry, keyed by its
 * @ViewModelKey class, and Dagger builds the value through that class's @Inject constructor. A new
 * view model needs a method here, or the map has no entry for its class. Two methods with the same
 * key make Dagger reject the component.
 */
package com.torvifen.fidelity.di

import androidx.lifecycle.ViewModel
import com.torvifen.fidelity.ui.gallery.GalleryViewModel
import com.torvifen.fidelity.ui.myId.MyIdViewModel
import com.torvifen.fidelity.ui.credit.prepaidAccounts.PrepaidAccountsViewModel
import com.torvifen.fidelity.ui.pointsProgram.list.PointProgramsViewModel
import com.torvifen.fidelity.ui.pointsProgram.detail.PointsProgramDetailViewModel
import com.torvifen.fidelity.ui.content.content.ContentViewModel
import com.torvifen.fidelity.ui.content.contentItem.ContentItemViewModel
import com.torvifen.fidelity.ui.home.HomeViewModel
import com.torvifen.fidelity.ui.news.NewsViewModel
import com.torvifen.fidelity.ui.news.detail.NewsDetailViewModel
import com.torvifen.fidelity.ui.salesPoints.SalesPointsViewModel
import com.torvifen.mc.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/** The loyalty app's view models, for the ViewModelFactory. */
@Module
abstract class FiViewModelModule {
    /**
     * The key and the parameter type must name the same class, or a lookup by that class returns a
     * different view model.
     */
    @Binds @IntoMap @ViewModelKey(SalesPointsViewModel::class)
    abstract fun salesPointsViewModel(viewModel: SalesPointsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(HomeViewModel::class)
    abstract fun homeViewModel(viewModel: HomeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NewsViewModel::class)
    abstract fun newsViewModel(viewModel: NewsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NewsDetailViewModel::class)
    abstract fun newsDetailViewModel(viewModel: NewsDetailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(GalleryViewModel::class)
    abstract fun galleryViewModel(viewModel: GalleryViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(MyIdViewModel::class)
    abstract fun myIdViewModel(viewModel: MyIdViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(PrepaidAccountsViewModel::class)
    abstract fun prepaidAccountsViewModel(viewModel: PrepaidAccountsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(PointProgramsViewModel::class)
    abstract fun pointProgramsViewModel(viewModel: PointProgramsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(PointsProgramDetailViewModel::class)
    abstract fun pointsProgramDetailViewModel(viewModel: PointsProgramDetailViewModel): ViewModel

    /**
     * The content view models take FiLoyaltyRepository, so the component's modules must provide it
     * for this binding to build.
     */
    @Binds @IntoMap @ViewModelKey(ContentViewModel::class)
    abstract fun contentViewModel(viewModel: ContentViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ContentItemViewModel::class)
    abstract fun contentItemViewModel(viewModel: ContentItemViewModel): ViewModel
}
