/*
 * Checks expiry and eviction with the Robolectric clock advanced by hand, for ExpiringCache
 * directly and for the KeySet built on its factory.
 */
package app.core

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration as JavaDuration
import kotlin.time.Duration.Companion.seconds

/** Entries live for the cache's maximum age, measured on the monotonic clock, within its capacity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExpiringCacheTest {
    /**
     * Moves the shadow system clock that the cache reads; no real time passes.
     */
    private fun advance(seconds: Long) = ShadowSystemClock.advanceBy(JavaDuration.ofSeconds(seconds))

    @Test
    fun entriesExpireAfterMaxAgeAndPutRestartsTheirAge() {
        val cache = ExpiringCache.CacheFactory().create<String, Int>(10.seconds, capacity = 5)
        cache.put("a", 1)
        cache.put("b", 2)
        advance(6)
        // At 6 s "a" is 6 s old, and rewriting "b" starts its age again from 0.
        cache.put("b", 3)
        assertEquals(1, cache["a"])
        // findValue returns the value that matches; here only 3 is above 1.
        assertEquals(3, cache.findValue { _, v -> v > 1 })
        advance(5)
        // At 11 s "a" is 11 s old, past the 10 s maximum, while "b" is only 5 s old.
        assertNull(cache["a"])
        assertNull(cache.findValue { k, _ -> k == "a" })
        assertEquals(3, cache["b"])
        cache.clear()
        assertNull(cache["b"])
    }

    @Test
    fun leastRecentlyUsedEntryIsDroppedAtCapacity() {
        val cache = ExpiringCache.CacheFactory().create<Int, String>(10.seconds, capacity = 2)
        cache.put(1, "one")
        cache.put(2, "two")
        // Reading key 1 makes key 2 the least recently used, so putting key 3 at capacity 2 drops
        // key 2.
        cache[1]
        cache.put(3, "three")
        assertNull(cache[2])
        assertEquals("one", cache[1])
    }

    @Test
    fun keySetAcceptsAKeyAgainOnceItExpired() {
        val keys = KeySet.KeySetFactory(ExpiringCache.CacheFactory()).create<Int>(maxAgeMillis = 2000, maxSize = 10)
        assertTrue(keys.tryAdd(7))
        keys.add(7)
        // While 7 is held, tryAdd refuses it; after 3 s, past the 2000 ms maximum age, it is
        // accepted again.
        assertFalse(keys.tryAdd(7))
        advance(3)
        assertTrue(keys.tryAdd(7))
    }
}
