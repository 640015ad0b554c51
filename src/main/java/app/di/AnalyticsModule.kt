/*
 * Hands out the app's analytics, locale, retry and token objects through plain functions. One
 * FirebaseAnalyticsTracker is built when the object initializes, and that same instance is
 * returned both as Analytics and as FirebaseAnalyticsListener.
 */
package app.di

import analytics.events.Analytics
import analytics.events.FirebaseAnalyticsListener
import analytics.events.FirebaseAnalyticsTracker
import app.core.LocaleManager
import app.core.RetryUtil
import app.core.RetryUtilImpl
import app.core.TokenManagerImpl
import app.services.StringResultService
import app.sources.SuspendStringSource
import app.storage.LocalDataStore
import ch.bratator.android.AppState

object AnalyticsModule {

    /**
     * Shared by provideAnalytics and provideAnalyticsClient, so neither call creates a new
     * tracker.
     */
    private val analyticsInstance = FirebaseAnalyticsTracker()


    fun provideAnalytics(): Analytics {
        return analyticsInstance
    }

    fun provideAnalyticsClient(): FirebaseAnalyticsListener {
        return analyticsInstance
    }

    fun provideFeatureFlags(): LocaleManager {
        return LocaleManager
    }

    fun provideAppStateStore(
        appState: AppState
    ): RetryUtil {
        // Unlike the tracker, this builds a fresh RetryUtilImpl on every call.
        return RetryUtilImpl(appState)
    }

    fun provideOAuthRepository(
        dataStore: LocalDataStore,
        oAuthService: StringResultService,
    ): SuspendStringSource {
        return TokenManagerImpl(dataStore, oAuthService)
    }

}
