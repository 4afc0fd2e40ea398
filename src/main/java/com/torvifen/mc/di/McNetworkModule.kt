/*
 * Builds one Retrofit for the graph and makes each API interface from it. Requests pass through an
 * OkHttp interceptor that adds the session token. Retrofit then picks a call adapter and
 * converters from the factories in the order they were added. Every provider below shares that
 * Retrofit's base URL, client and Gson.
 */
package com.torvifen.mc.di

import android.app.Application
import com.google.gson.Gson
import com.torvifen.mc.core.R
import com.torvifen.mc.sources.local.LocalSource
import com.torvifen.mc.sources.network.mc.McResultCallAdapterFactory
import com.torvifen.mc.sources.network.mc.api.AuthApi
import com.torvifen.mc.sources.network.mc.api.ConfigurationApi
import com.torvifen.mc.sources.network.mc.api.CreateOrderApi
import com.torvifen.mc.sources.network.mc.api.ProductsApi
import com.torvifen.mc.sources.network.mc.api.FidelityApi
import com.torvifen.mc.sources.network.mc.api.OrdersApi
import com.torvifen.mc.sources.network.mc.api.PaymentsApi
import com.torvifen.mc.sources.network.mc.api.ProfileApi
import com.torvifen.mc.sources.network.mc.converter.GsonStringConverter
import com.torvifen.mc.sources.network.mp.api.MpCommunicationsApi
import com.torvifen.mc.sources.network.mp.api.MpConfigurationApi
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import javax.inject.Singleton

/**
 * The server's interfaces. The server's address is the setting `server_url`, which the system
 * property `mc.serverUrl` overrides; each request carries the session's token.
 */
@Module
object McNetworkModule {
    @Provides
    @Singleton
    fun retrofit(application: Application, local: LocalSource): Retrofit {
        // One Gson serves both the query-string converter and the body converter, so both
        // serialize alike.
        val gson = Gson()
        // The interceptor reads the token on each request rather than once here, so a token saved
        // or cleared later applies to the next call without rebuilding the client.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = local.configuration.token
            // With no token, the request goes out unchanged and without an Authorization header;
            // header() replaces any Authorization header the request already had.
            chain.proceed(if (token == null) chain.request() else chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        // Retrofit asks the call adapter factories in the order they were added and takes the
        // first that accepts a return type, so McResultCallAdapterFactory is tried before
        // RxJava2's. The anonymous factory answers every string conversion, while bodies fall to
        // GsonConverterFactory because the anonymous one overrides only stringConverter.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("mc.serverUrl") ?: application.getString(R.string.server_url))
            .client(client)
            .addCallAdapterFactory(McResultCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(object : Converter.Factory() {
                // Objects in query parameters are sent as JSON.
                override fun stringConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) = GsonStringConverter<Any>(gson)
            })
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Unscoped: each injection calls create again, giving a new proxy over the shared Retrofit.
     */
    @Provides
    fun authApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

    @Provides
    fun profileApi(retrofit: Retrofit): ProfileApi = retrofit.create(ProfileApi::class.java)

    @Provides
    fun ordersApi(retrofit: Retrofit): OrdersApi = retrofit.create(OrdersApi::class.java)

    @Provides
    fun createOrderApi(retrofit: Retrofit): CreateOrderApi = retrofit.create(CreateOrderApi::class.java)

    @Provides
    fun paymentsApi(retrofit: Retrofit): PaymentsApi = retrofit.create(PaymentsApi::class.java)

    @Provides
    fun configurationApi(retrofit: Retrofit): ConfigurationApi = retrofit.create(ConfigurationApi::class.java)

    @Provides
    fun productsApi(retrofit: Retrofit): ProductsApi = retrofit.create(ProductsApi::class.java)

    @Provides
    fun mpConfigurationApi(retrofit: Retrofit): MpConfigurationApi = retrofit.create(MpConfigurationApi::class.java)

    @Provides
    fun mpCommunicationsApi(retrofit: Retrofit): MpCommunicationsApi = retrofit.create(MpCommunicationsApi::class.java)

    @Provides
    fun fidelityApi(retrofit: Retrofit): FidelityApi = retrofit.create(FidelityApi::class.java)
}
