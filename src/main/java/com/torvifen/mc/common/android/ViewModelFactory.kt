/*
 * Creates ViewModels from an injected map of classes to providers, acting as the factory handed to
 * ViewModelProvider. One instance serves all requests, and each create call asks the chosen
 * provider for an instance.
 */
package com.torvifen.mc.common.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.jvm.JvmSuppressWildcards

@JvmSuppressWildcards
@Singleton
class ViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
    @JvmSuppressWildcards
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An exact match wins; otherwise the first entry whose key is a subclass of the requested
        // class is taken, in the map's iteration order.
        var creator = creators[modelClass]
        if (creator == null) {
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }

        try {
            // The cast is unchecked, so a provider returning the wrong type is not caught here;
            // any exception from the provider comes back wrapped in a RuntimeException.
            @Suppress("UNCHECKED_CAST")
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
