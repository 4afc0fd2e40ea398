package com.torvifen.fidelity

import com.torvifen.fidelity.di.DaggerAppComponent
import com.torvifen.fidelity.navigator.FiNavigator
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication

/** The app: builds the injection component and starts the navigator before any activity exists. */
class FidelityApplication : DaggerApplication() {
    override fun onCreate() {
        FiNavigator.init(this)
        super.onCreate()
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> = DaggerAppComponent.factory().create(this)
}
