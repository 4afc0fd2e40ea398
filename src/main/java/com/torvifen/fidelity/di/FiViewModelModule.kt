package com.torvifen.fidelity.di

import androidx.lifecycle.ViewModel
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
    @Binds @IntoMap @ViewModelKey(SalesPointsViewModel::class)
    abstract fun salesPointsViewModel(viewModel: SalesPointsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(HomeViewModel::class)
    abstract fun homeViewModel(viewModel: HomeViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NewsViewModel::class)
    abstract fun newsViewModel(viewModel: NewsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(NewsDetailViewModel::class)
    abstract fun newsDetailViewModel(viewModel: NewsDetailViewModel): ViewModel
}
