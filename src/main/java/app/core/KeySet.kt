/*
 * A set of keys that expire, backed by an ExpiringCache whose values are Unit. It is built through
 * KeySetFactory, which turns the millisecond age into a Duration.
 */
package app.core

import kotlin.time.Duration.Companion.milliseconds

class KeySet<KeyType : Any> private constructor(
    private val cache: ExpiringCache<KeyType, Unit>
) {
    /**
     * Only checks that the key is absent; the key is not stored until add is called.
     */
    fun tryAdd(key: KeyType): Boolean {
        return cache.get(key) == null
    }

    fun add(key: KeyType) {
        cache.put(key, Unit)
    }

    class KeySetFactory(private val cacheFactory: ExpiringCache.CacheFactory) {
        fun <KeyType : Any> create(maxAgeMillis: Long, maxSize: Int): KeySet<KeyType> {
            return KeySet(cacheFactory.create(maxAgeMillis.milliseconds, maxSize))
        }
    }
}
