/*
 * Builds the two Retrofit clients, and both convert JSON with one shared Moshi instance. The
 * default client takes its base URL from secondString and its OkHttp client from tertiaryFlow.
 * That client is copied through newBuilder with NoContentInterceptor appended, so the source
 * client is left unchanged. The priority client takes firstString and quaternaryFlow as they are.
 * Each call builds a new Retrofit instance.
 */
package app.network

import api.client.NoContentInterceptor
import app.sources.SourceFlows
import app.sources.StringSource
import ch.bratator.android.api.adapters.AuthUserUpdateAdapter
import ch.bratator.android.api.adapters.DocumentAdapter
import ch.bratator.android.api.adapters.ImageAdapter
import ch.bratator.android.api.adapters.InstantAdapter
import ch.bratator.android.api.adapters.LocalDateAdapter
import ch.bratator.android.api.adapters.MyListingUpdateAdapter
import ch.bratator.android.api.adapters.ProfilePhotoAdapter
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the Retrofit instances of NetworkComponent. The DTOs' generated adapters are found by Moshi
 * by name; the custom adapters below handle the types with loose or write-only JSON.
 */
object ClientFactory {
    /**
     * Factories added here are consulted in order, before Moshi falls back to generated or
     * built-in adapters. So for these types the custom adapters win over any generated ones.
     */
    private val moshi: Moshi = Moshi.Builder()
        .add(InstantAdapter())
        .add(LocalDateAdapter())
        .add(ImageAdapter())
        .add(DocumentAdapter())
        .add(ProfilePhotoAdapter())
        .add(AuthUserUpdateAdapter())
        .add(MyListingUpdateAdapter())
        .build()

    /**
     * The main API on the site's host, over the cookie session client; a 404 answer to a DELETE
     * counts as done.
     */
    fun createDefaultClient(networkResourceConfig: StringSource, httpClientConfig: SourceFlows): Retrofit =
        Retrofit.Builder()
            .baseUrl(networkResourceConfig.secondString())
            .client(httpClientConfig.tertiaryFlow().newBuilder().addInterceptor(NoContentInterceptor()).build())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    /**
     * The TenantPlus API on the api host, over the bearer token client.
     */
    fun createPriorityClient(networkResourceConfig: StringSource, httpClientConfig: SourceFlows): Retrofit =
        Retrofit.Builder()
            .baseUrl(networkResourceConfig.firstString())
            .client(httpClientConfig.quaternaryFlow())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
}
