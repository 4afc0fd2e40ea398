/*
 * Registers each listed activity, fragment and dialog with dagger.android. Each
 * @ContributesAndroidInjector method makes Dagger generate a subcomponent and injector factory
 * keyed on the method's return type, so that class can receive member injection. Only the return
 * type matters, and the method names are never called. A screen class with no entry here has no
 * bound injector factory, so injecting it fails at runtime.
 */
package com.torvifen.fidelity.di

import com.torvifen.fidelity.ui.content.content.ContentFragment
import com.torvifen.fidelity.ui.content.contentItem.ContentItemFragment
import com.torvifen.fidelity.ui.credit.prepaidAccounts.PrepaidAccountsFragment
import com.torvifen.fidelity.ui.credit.transaction.PrepaidAccountTransactionsFragment
import com.torvifen.fidelity.ui.gallery.BottomGalleryFragment
import com.torvifen.fidelity.ui.gallery.OtherGalleryFragment
import com.torvifen.fidelity.ui.home.HomeContactDialog
import com.torvifen.fidelity.ui.home.HomeFragment
import com.torvifen.fidelity.ui.main.MainActivity
import com.torvifen.fidelity.ui.main.MainFragment
import com.torvifen.fidelity.ui.myId.MyIdFragment
import com.torvifen.fidelity.ui.news.BottomNewsFragment
import com.torvifen.fidelity.ui.news.OtherNewsFragment
import com.torvifen.fidelity.ui.news.detail.BottomNewsDetailFragment
import com.torvifen.fidelity.ui.news.detail.OtherNewsDetailFragment
import com.torvifen.fidelity.ui.news.filter.NewsFilterDialog
import com.torvifen.fidelity.ui.news.list.NewsListAllFragment
import com.torvifen.fidelity.ui.news.list.NewsListDiscountsFragment
import com.torvifen.fidelity.ui.news.list.NewsListNewsFragment
import com.torvifen.fidelity.ui.other.FiOtherFragment
import com.torvifen.fidelity.ui.pointsProgram.detail.PointsProgramDetailFragment
import com.torvifen.fidelity.ui.pointsProgram.list.PointProgramsFragment
import com.torvifen.fidelity.ui.salesPoints.AuthSalesPointsFragment
import com.torvifen.fidelity.ui.salesPoints.BottomSalesPointsFragment
import com.torvifen.fidelity.ui.salesPoints.OtherSalesPointsFragment
import com.torvifen.fidelity.ui.salesPoints.detail.FiSalesPointDetailFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Abstract and never instantiated, because Dagger only reads the declarations below and generates
 * the bindings at compile time.
 */
@Module
internal abstract class AndroidModule {
    /**
     * Injector for MainActivity itself; the fragments it shows are injected separately, each
     * through its own entry.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeLauncherActivity(): MainActivity
    
    @ContributesAndroidInjector
    internal abstract fun contributeMainFragment(): MainFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeContentFragment(): ContentFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeContentItemFragment(): ContentItemFragment
    
    /**
     * The method name means nothing to Dagger beyond being unique, so Other here supplies
     * FiOtherFragment.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeOtherFragment(): FiOtherFragment
    
    /**
     * To add a new screen, add one abstract method of this shape with the new class as return type
     * and no parameters or body.
     */
    @ContributesAndroidInjector
    internal abstract fun contributePrepaidAccountsFragment(): PrepaidAccountsFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributePrepaidAccountTransactionsFragment(): PrepaidAccountTransactionsFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeHomeFragment(): HomeFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributePointProgramsFragment(): PointProgramsFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributePointsProgramDetailFragment(): PointsProgramDetailFragment
    
    /**
     * The three news list classes are separate types, so each is registered on its own.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeNewsListAllFragment(): NewsListAllFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeNewsListNewsFragment(): NewsListNewsFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeNewsListDiscountsFragment(): NewsListDiscountsFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeOtherNewsDetailFragment(): OtherNewsDetailFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeOtherNewsFragment(): OtherNewsFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeOtherGalleryFragment(): OtherGalleryFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeOtherSalesPointsFragment(): OtherSalesPointsFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeAuthSalesPointsFragment(): AuthSalesPointsFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeMyIdFragment(): MyIdFragment
    
    /**
     * Dialog classes need an entry just like fragments before they can be injected.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeHomeContactDialog(): HomeContactDialog
    
    @ContributesAndroidInjector
    internal abstract fun contributeFiSalesPointDetailFragment(): FiSalesPointDetailFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeNewsFilterDialog(): NewsFilterDialog
    
    /**
     * The Bottom and Other variants are distinct classes, so an injector bound for one does not
     * cover the other and each needs its own entry.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeBottomNewsFragment(): BottomNewsFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeBottomNewsDetailFragment(): BottomNewsDetailFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeBottomGalleryFragment(): BottomGalleryFragment
    
    @ContributesAndroidInjector
    internal abstract fun contributeBottomSalesPointsFragment(): BottomSalesPointsFragment
}
