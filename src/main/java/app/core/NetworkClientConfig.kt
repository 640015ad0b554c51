/*
 * Builds the OkHttp clients behind SourceFlows. Three are derived with newBuilder from one shared
 * base client, so they share its connection pool and dispatcher and add their own options, while
 * quaternaryFlow starts from a fresh builder. Each call returns a new client instance.
 */
package app.core

import app.auth.TokenAuthenticator
import app.network.interceptor.HeaderInterceptor
import app.network.interceptor.TokenInterceptor
import app.sources.SourceFlows
import app.sources.StringSource
import app.sources.SuspendStringSource
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit
import javax.inject.Provider

/**
 * Provides multiple [OkHttpClient] instances, with different options for various use cases
 */
class NetworkClientConfig(
    private val tokenManagerProvider: Provider<SuspendStringSource>,
    private val networkResourceConfig: StringSource,
) : SourceFlows {

    /**
     * Serves only as the template for newBuilder and is never returned directly.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .build()

    override fun primaryFlow(): OkHttpClient = okHttpClient.newBuilder()
            .withLogLevel()
            .build()

    override fun secondaryFlow(): OkHttpClient = okHttpClient.newBuilder()
            .withLogLevel()
            .cookieJar(CookieStore)
            .build()

    /**
     * Hands redirects back to the caller instead of following them and times out reads after 15
     * seconds.
     */
    override fun tertiaryFlow(): OkHttpClient = okHttpClient.newBuilder()
            .withLogLevel(level = HttpLoggingInterceptor.Level.BODY)
            .cookieJar(CookieStore)
            .followRedirects(false)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor(networkResourceConfig.secondString()))
            .build()

    /**
     * Adds a token to requests and lets the authenticator answer auth challenges, each built from
     * its own Provider.get call.
     */
    override fun quaternaryFlow(): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(TokenInterceptor(tokenManagerProvider.get()))
            .authenticator(TokenAuthenticator(tokenManagerProvider.get()))
            .build()

    // Logging is currently disabled, so the builder is returned unchanged
    private fun OkHttpClient.Builder.withLogLevel(level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BASIC): OkHttpClient.Builder {
        return this
    }
}
