package com.torvifen.mc.di

import com.torvifen.fidelity.ui.content.content.ContentFragment
import com.torvifen.fidelity.ui.content.contentItem.ContentItemFragment
import com.torvifen.fidelity.ui.credit.prepaidAccounts.PrepaidAccountsFragment
import com.torvifen.fidelity.ui.credit.transaction.PrepaidAccountTransactionsFragment
import com.torvifen.fidelity.ui.gallery.BottomGalleryFragment
import com.torvifen.fidelity.ui.gallery.OtherGalleryFragment
import com.torvifen.fidelity.ui.myId.MyIdFragment
import com.torvifen.fidelity.ui.other.FiOtherFragment
import com.torvifen.fidelity.ui.pointsProgram.detail.PointsProgramDetailFragment
import com.torvifen.fidelity.ui.pointsProgram.list.PointProgramsFragment
import com.torvifen.fidelity.ui.home.HomeContactDialog
import com.torvifen.fidelity.ui.home.HomeFragment
import com.torvifen.fidelity.ui.main.MainActivity
import com.torvifen.fidelity.ui.main.MainFragment
import com.torvifen.fidelity.ui.news.BottomNewsFragment
import com.torvifen.fidelity.ui.news.OtherNewsFragment
import com.torvifen.fidelity.ui.news.detail.BottomNewsDetailFragment
import com.torvifen.fidelity.ui.news.detail.OtherNewsDetailFragment
import com.torvifen.fidelity.ui.news.filter.NewsFilterDialog
import com.torvifen.fidelity.ui.news.list.NewsListAllFragment
import com.torvifen.fidelity.ui.news.list.NewsListDiscountsFragment
import com.torvifen.fidelity.ui.news.list.NewsListNewsFragment
import com.torvifen.fidelity.ui.salesPoints.AuthSalesPointsFragment
import com.torvifen.mc.ui.auth.login.LoginFragment
import com.torvifen.mc.ui.auth.recovery.RecoveryFragment
import com.torvifen.mc.ui.auth.signUp.SignUpFragment
import com.torvifen.mc.ui.auth.splash.SplashFragment
import com.torvifen.mc.ui.auth.welcome.WelcomeFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector
import com.torvifen.fidelity.ui.salesPoints.BottomSalesPointsFragment
import com.torvifen.fidelity.ui.salesPoints.OtherSalesPointsFragment
import com.torvifen.fidelity.ui.salesPoints.detail.FiSalesPointDetailFragment

/**
 * Registers the shop's screens for injection. MainActivity, MainFragment and the loyalty app's
 * screens needed to sign in sit here until the loyalty app's AndroidModule comes into the build.
 */
@Module(includes = [McNetworkModule::class, McViewModelModule::class])
abstract class McAndroidModule {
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
    abstract fun contributeMainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun contributeMainFragment(): MainFragment

    @ContributesAndroidInjector
    abstract fun contributeAuthSalesPointsFragment(): AuthSalesPointsFragment

    @ContributesAndroidInjector
    abstract fun contributeHomeFragment(): HomeFragment

    @ContributesAndroidInjector
    abstract fun contributeHomeContactDialog(): HomeContactDialog

    @ContributesAndroidInjector
    abstract fun contributeBottomSalesPointsFragment(): BottomSalesPointsFragment

    @ContributesAndroidInjector
    abstract fun contributeOtherSalesPointsFragment(): OtherSalesPointsFragment

    @ContributesAndroidInjector
    abstract fun contributeFiSalesPointDetailFragment(): FiSalesPointDetailFragment

    @ContributesAndroidInjector
    abstract fun contributeBottomNewsFragment(): BottomNewsFragment

    @ContributesAndroidInjector
    abstract fun contributeOtherNewsFragment(): OtherNewsFragment

    @ContributesAndroidInjector
    abstract fun contributeNewsListAllFragment(): NewsListAllFragment

    @ContributesAndroidInjector
    abstract fun contributeNewsListNewsFragment(): NewsListNewsFragment

    @ContributesAndroidInjector
    abstract fun contributeNewsListDiscountsFragment(): NewsListDiscountsFragment

    @ContributesAndroidInjector
    abstract fun contributeNewsFilterDialog(): NewsFilterDialog

    @ContributesAndroidInjector
    abstract fun contributeBottomNewsDetailFragment(): BottomNewsDetailFragment

    @ContributesAndroidInjector
    abstract fun contributeOtherNewsDetailFragment(): OtherNewsDetailFragment

    @ContributesAndroidInjector
    abstract fun contributeBottomGalleryFragment(): BottomGalleryFragment

    @ContributesAndroidInjector
    abstract fun contributeOtherGalleryFragment(): OtherGalleryFragment

    @ContributesAndroidInjector
    abstract fun contributeFiOtherFragment(): FiOtherFragment

    @ContributesAndroidInjector
    abstract fun contributeMyIdFragment(): MyIdFragment

    @ContributesAndroidInjector
    abstract fun contributePrepaidAccountsFragment(): PrepaidAccountsFragment

    @ContributesAndroidInjector
    abstract fun contributePrepaidAccountTransactionsFragment(): PrepaidAccountTransactionsFragment

    @ContributesAndroidInjector
    abstract fun contributePointProgramsFragment(): PointProgramsFragment

    @ContributesAndroidInjector
    internal abstract fun contributePointsProgramDetailFragment(): PointsProgramDetailFragment

    @ContributesAndroidInjector
    abstract fun contributeContentFragment(): ContentFragment

    @ContributesAndroidInjector
    abstract fun contributeContentItemFragment(): ContentItemFragment
}
