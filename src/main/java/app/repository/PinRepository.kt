/*
 * Serves pins per PinPurpose. fetch records the purpose's query parameters, loads pins from a
 * per-params query cache or else from the service, and stores them under the purpose. Readers get
 * stored lists with disliked pins removed at read time. resetPins empties the query cache and
 * clears the like status of every stored pin.
 */
package app.repository

import app.core.ObservableMap
import app.coroutines.unwrapOrThrow
import app.pins.PinPurpose
import app.services.PinService
import app.storage2.PinCache
import app.storage2.PinRepository as PinStore
import ch.bratator.android.model.LikeStatus
import ch.bratator.android.model.Pin
import ch.bratator.android.model.PinQueryParams
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class PinRepository(
    private val pinService: PinService,
    private val pinStore: PinStore,
    private val pinQueryCache: PinCache,
    observableMapFactory: ObservableMap.ObservableMapFactory,
    coroutineDispatcher: CoroutineDispatcher
) {

    private val repositoryScope = CoroutineScope(coroutineDispatcher)
    /**
     * Maps each purpose to the parameters it was last fetched with, running in this repository's
     * own scope.
     */
    private val observableMap = observableMapFactory.create<PinPurpose, PinQueryParams>(repositoryScope)

    /**
     * A null from the cache counts as a miss, while a cached empty list is a hit. Only service
     * results are written back under their params.
     */
    private suspend fun getOrFetchPins(params: PinQueryParams): List<Pin> {
        pinQueryCache.getPins(params)?.let {
            return it
        }
        val fetchedPins = pinService.getPins(params).unwrapOrThrow()
        pinQueryCache.putPins(params, fetchedPins)
        return fetchedPins
    }

    private fun filterDisliked(pins: List<Pin>): List<Pin> {
        // Pins with a null like status are kept.
        return pins.filterNot { it.likeStatus == LikeStatus.DISLIKED }
    }

    fun clearCache() {
        pinQueryCache.clearCache()
    }

    suspend fun fetch(purpose: PinPurpose, params: PinQueryParams) {
        // The params are recorded before loading, so the map holds them even if the load fails.
        observableMap.put(purpose, params)
        val pins = getOrFetchPins(params)
        pinStore[purpose] = pins
    }

    fun getPins(purpose: PinPurpose): List<Pin>? {
        // The store keeps disliked pins; only this view drops them. A missing list stays null.
        return pinStore.getPins(purpose)?.let { filterDisliked(it) }
    }

    fun observePins(purpose: PinPurpose): Flow<List<Pin>?> {
        // Because the filtered lists are compared, a store change that only touches disliked pins
        // emits nothing new.
        return pinStore.observePins(purpose).map { pins ->
            pins?.let { filterDisliked(it) }
        }.distinctUntilChanged()
    }

    fun resetPins() {
        // The cache is cleared first, so a later fetch cannot return cached pins that still carry
        // like statuses.
        pinQueryCache.clearCache()
        // Only purposes that already have a stored list are rewritten. With like status null, no
        // pin is hidden as disliked afterwards.
        for (purpose in PinPurpose.entries) {
            pinStore.getPins(purpose)?.let {
                val nonLikedPins = it.map { pin ->
                    pin.copy(likeStatus = null)
                }
                pinStore[purpose] = nonLikedPins
            }
        }
    }
}
