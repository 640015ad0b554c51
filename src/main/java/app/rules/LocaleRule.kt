package app.rules

import app.core.ClockSource
import app.core.LocaleManager
import app.core.logInfo
import app.repository.ListingDetailRepository
import app.repository.ListingRepository
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Clears the listing and listing detail caches whenever the locale changes after the first value
 * seen.
 */
class LocaleRule(
    private val localeUtil: LocaleManager,
    private val listingRepository: ListingRepository,
    private val listingDetailRepository: ListingDetailRepository,
) : UserTierRule {
    companion object

    /*
     * Observe locale changes and clear listings cache if necessary
     */
    private suspend fun observeLocaleChangesInternal() {
        localeUtil
            .localeFlow
            .drop(1) // listen for changes, not the initial value
            .collect {
                logInfo("LocaleRule", "Locale change detected, will clear cached listings")
                listingRepository.clear()
                listingDetailRepository.clear()
            }
    }

    /**
     * Suspends for as long as the locale flow keeps emitting, so the caller never gets control
     * back while it is collected.
     */
    override suspend fun refreshUserTier() {
        // Listen for locale changes. If the locale changes, clear the listings repositories
        observeLocaleChangesInternal()
    }

    override suspend fun onAppSessionStarted(
        isNewSession: Boolean,
        clockSource: ClockSource,
    ) = coroutineScope {
        // Collection is launched before syncLocale so a locale change caused by the sync is seen;
        // the drop(1) skips only the current value.
        launch {
            // Listen for locale changes. If the locale changes, clear the listings repositories
            observeLocaleChangesInternal()
        }
        localeUtil.syncLocale()
    }
}
