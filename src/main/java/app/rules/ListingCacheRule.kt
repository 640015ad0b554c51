/*
 * Drops cached listings, listing details and pins whenever the user tier is refreshed or the user
 * logs out, so no earlier data survives.
 */
package app.rules

import app.repository.ListingDetailRepository
import app.repository.ListingRepository
import app.repository.PinRepository

public class ListingCacheRule(
    private val listingRepository: ListingRepository,
    private val listingDetailRepository: ListingDetailRepository,
    private val pinRepository: PinRepository,
) : UserTierRule {
    /**
     * Both hooks share this so they clear the same three stores.
     */
    private fun clearCaches() {
        listingRepository.clear()
        listingDetailRepository.clear()
        pinRepository.resetPins()
    }

    override suspend fun refreshUserTier() {
        clearCaches()
    }

    override suspend fun onLoggedOut() {
        clearCaches()
    }

}
