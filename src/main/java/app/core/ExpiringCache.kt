package app.core

import kotlin.time.Duration
import androidx.collection.LruCache

/**
 * A map-like cache that stores values until they have expired.
 *
 * Expired entries are skipped by [get] and [findValue].
 */
class ExpiringCache<KeyType : Any, ValueType : Any> private constructor(
    private val maxAge: Duration,
    capacity: Int,
) {

    class CacheFactory {
        fun <KeyType : Any, ValueType : Any> create(maxAge: Duration, capacity: Int): ExpiringCache<KeyType, ValueType> {
            return ExpiringCache(maxAge, capacity = capacity)
        }
    }

    private val store = LruCache<KeyType, CacheEntry<ValueType>>(capacity)

    /**
     * Sequentially searches the non-expired entries for any data matching the given predicate.
     * Non-suspending operation.
     */
    fun findValue(predicate: (key: KeyType, data: ValueType) -> Boolean): ValueType? {
        // Expired entries are filtered out before the predicate runs, so the predicate never sees
        // stale data; iteration order follows whatever order the store's snapshot yields.
        return store.snapshot()
            .filterValues { !it.isExpired }
            .entries.firstOrNull { predicate(it.key, it.value.data) }
            ?.value?.data
    }

    /**
     * Retrieves the current value from the cache.
     * Expired entries are ignored. Non-suspending operation.
     */
    operator fun get(key: KeyType): ValueType? {
        // An expired entry stays in the store and is only hidden here; nothing removes it on read.
        return store.get(key)?.takeIf { it.isExpired.not() }?.data
    }

    /**
     * Clears all entries from the cache.
     * Non-suspending operation.
     */
    fun clear() {
        store.evictAll()
    }

    /**
     * Stores [value] under [key] with the cache's maximum age.
     */
    fun put(key: KeyType, value: ValueType) {
        // Each put restarts the age clock, because the entry captures the current time when it is
        // created.
        store.put(key, CacheEntry(value, maxCacheAge = maxAge))
    }

    private data class CacheEntry<ValueType>(
        val data: ValueType,
        private val maxCacheAge: Duration,
        private val cacheTime: ClockSource = ClockSource.now(),
    ) {
        /**
         * Evaluated on every access, so an entry can turn expired between two calls without any
         * write.
         */
        val isExpired: Boolean get() = cacheTime.hasElapsed(maxCacheAge)
    }
}
