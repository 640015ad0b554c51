/*
 * Records, per listing pk and per level, the Instant a listing was marked, storing it in a
 * PreferenceStore under a key such as "seen_42" or "peeked_42". markSeen writes an entry and
 * forgetListings removes entries. getSeenTimes rebuilds a pk-to-Instant map by scanning all keys
 * for the level's prefix and reading each one back.
 */
package app.storage2

import android.content.Context
import app.core.PreferenceStore
import app.coroutines.now
import java.time.Instant

class SeenListingsPreferences(context: Context) : PreferenceStore(context, "ch.bratator.android.seen_listings") {
    private companion object {
        private const val PREFIX_PEEKED = "peeked_"
        private const val PREFIX_SEEN = "seen_"
    }

    fun markSeen(pk: Int, level: ListingLevel) {
        val key = buildKey(pk, level)
        putInstant(key, now)
    }

    fun forgetListings(listingPks: Collection<Int>, level: ListingLevel) {
        removeKeys(listingPks.map { buildKey(it, level) })
    }

    fun getSeenTimes(level: ListingLevel): Map<Int, Instant> =
        listKeys(level).associateWith { getSeenAt(it, level) }

    private fun listKeys(level: ListingLevel): List<Int> {
        // Scan all keys and filter by prefix
        val prefix = prefixOf(level)
        // toInt throws on any key that has the prefix but a non-numeric remainder.
        return getAllKeys()
            .filter { it.startsWith(prefix) }
            .map { it.removePrefix(prefix).toInt() }
    }

    private fun getSeenAt(pk: Int, level: ListingLevel): Instant {
        val key = buildKey(pk, level)
        // A null from getInstant becomes Instant.EPOCH.
        return getInstant(key) ?: Instant.EPOCH
    }

    private fun buildKey(pk: Int, level: ListingLevel): String =
        "${prefixOf(level)}$pk"

    private fun prefixOf(level: ListingLevel): String =
        when (level) {
            ListingLevel.PEEKED -> PREFIX_PEEKED
            ListingLevel.SEEN -> PREFIX_SEEN
        }

    enum class ListingLevel {
        PEEKED,
        SEEN,
    }
}
