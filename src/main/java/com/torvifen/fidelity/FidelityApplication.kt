package com.torvifen.fidelity

import com.torvifen.fidelity.di.DaggerAppComponent
import com.torvifen.fidelity.navigator.FiNavigator
import com.torvifen.fidelity.di.AppComponent
import com.torvifen.mc.model.mp.MpSalesPoint
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import io.reactivex.subjects.BehaviorSubject

/** The app: builds the injection component and starts the navigator before any activity exists. */
class FidelityApplication : DaggerApplication() {
    /**
     * Set by applicationInjector, which super.onCreate() calls. Reading it before that throws.
     */
    lateinit var component: AppComponent
        private set

    /** The sales point the main screen is about. */
    val salesPoint: BehaviorSubject<MpSalesPoint> = BehaviorSubject.create()

    override fun onCreate() {
        // Both are set before super.onCreate(), which runs injection, so objects built during
        // injection can already use them.
        com.torvifen.mc.singleton.application = this
        FiNavigator.init(this)
        super.onCreate()
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> = DaggerAppComponent.factory().create(this).also { component = it }
}
