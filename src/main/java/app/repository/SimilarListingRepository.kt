/*
 * Loads the listings near a given listing on the injected dispatcher and drops those marked as
 * disliked. It then stores the result in two places: the listings themselves go to ListingStore,
 * and their keys go to SimilarListingPkStore under the source listing's key. observeSimilarIds
 * reads back that key list.
 */
package app.repository

import app.coroutines.isListingDisliked
import app.coroutines.pksOf
import app.coroutines.unwrapOrThrow
import app.services.ListingService
import app.storage2.ListingStore
import app.storage2.SimilarListingPkStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SimilarListingRepository(
    private val publicListingService: ListingService,
    private val listingStore: ListingStore,
    private val similarListingPkStore: SimilarListingPkStore,
    private val coroutineDispatcher: CoroutineDispatcher,
) {

    suspend fun fetch(pk: Int) {
        withContext(coroutineDispatcher) {
            // Filtering happens before both writes, so disliked listings reach neither store.
            // Listings are saved before their key list, so anything reading the ids can find them
            // in ListingStore.
            publicListingService.getNearbyListings(pk).unwrapOrThrow()
                .filterNot { it.isListingDisliked() }
                .also(listingStore::putAll)
                .also { similarListingPkStore.setListingIds(pk, it.pksOf()) }
        }
    }

    fun observeSimilarIds(pk: Int) = similarListingPkStore.observeListingIds(pk)
}
