/*
 * Caches pin lists per query in an expiring cache whose entries live 20 seconds. A lookup tries
 * the exact query first and otherwise reuses any cached entry whose results also answer the new
 * query.
 */
package app.storage2

import app.core.ExpiringCache
import ch.bratator.android.model.Pin
import ch.bratator.android.model.PinQueryParams
import kotlin.math.min
import kotlin.time.Duration.Companion.seconds

class PinCache(cacheFactory: ExpiringCache.CacheFactory) {

    /**
     * Lazy, so cacheFactory is only called when the cache is first used.
     */
    private val cache by lazy { cacheFactory.create<PinQueryParams, List<Pin>>(cacheTtl, 3) }

    /**
     * Bounds and filters must be equal; a query with no ordering accepts any cached ordering.
     */
    private fun matchesParams(
        queryParams: PinQueryParams,
        cachedQueryParams: PinQueryParams
    ) = queryParams.bounds == cachedQueryParams.bounds &&
        queryParams.filters == cachedQueryParams.filters &&
        (queryParams.ordering == null || queryParams.ordering == cachedQueryParams.ordering)

    fun clearCache() = cache.clear()

    /**
     * Take a cached maxCount of 100 holding 40 pins and a query maxCount of 50: 40 <= 50 and 40 <
     * 100, so the list was complete and is reused. If that entry held 100 pins and the query asked
     * for 200, it is rejected, because more pins may exist.
     */
    fun getPins(queryParams: PinQueryParams) =
        cache[queryParams] ?: cache.findValue { cachedQueryParams: PinQueryParams, pins: List<Pin> ->
            // Reuse an entry that fits both max counts and matches the query
            pins.size <= min(cachedQueryParams.maxCount, queryParams.maxCount) &&
                (pins.size < cachedQueryParams.maxCount || queryParams.maxCount <= cachedQueryParams.maxCount) &&
                matchesParams(queryParams, cachedQueryParams)
        }

    fun putPins(queryParams: PinQueryParams, pins: List<Pin>) = cache.put(queryParams, pins)

    companion object {

        private val cacheTtl = 20.seconds
    }
}
