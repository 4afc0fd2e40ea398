/*
 * Groups the Retrofit interfaces so they can be injected together. With @Reusable, Dagger may
 * share an instance without binding it to a scope.
 */
package com.torvifen.mc.sources.network.mc

import com.torvifen.mc.sources.network.mc.api.AuthApi
import com.torvifen.mc.sources.network.mc.api.ConfigurationApi
import com.torvifen.mc.sources.network.mc.api.ProfileApi
import dagger.Reusable
import javax.inject.Inject

/** The server's interfaces the repositories call. */
@Reusable
class NetworkSource @Inject constructor(
    val auth: AuthApi,
    val profile: ProfileApi,
    val configuration: ConfigurationApi
)

/**
 * Gives AuthApi on its own, with the same Dagger reuse.
 */
@Reusable
class McAuthNetworkSource @Inject constructor(val authApi: AuthApi)
