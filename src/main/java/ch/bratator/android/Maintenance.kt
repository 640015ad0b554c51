/*
 * Runs a one-off background cleanup. startCleanUp launches runMaintenance on a scope built from
 * the injected dispatcher. That run prunes seen and peeked listing records, drops expired
 * downloaded documents and deletes old files under the app cache directory. The cache age limit is
 * picked once per run from the active network: 3 days when unmetered, 12 days otherwise. Any
 * exception other than cancellation is logged and ends the run.
 */
package ch.bratator.android

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import app.core.logDebug
import app.core.logError
import app.coroutines.minus
import app.coroutines.toContentUri
import app.repository.ListingPeekedRepository
import app.repository.SeenListingRepository
import app.storage2.DownloadedDocumentPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days

class Maintenance(
    private val listingSeenRepository: SeenListingRepository,
    private val listingPeekedRepository: ListingPeekedRepository,
    private val documentStore: DownloadedDocumentPreferences,
    private val context: Context,
    coroutineDispatcher: CoroutineDispatcher,
) {
    /**
     * The scope is never cancelled here, so launched cleanups run until they finish.
     */
    private val cleanUpScope = CoroutineScope(coroutineDispatcher)

    private fun deleteOldCacheFiles(deleteOlderThan: Instant) {
        logDebug("Maintenance", "Deleting old cache files")
        var totalDeletedFiles = 0
        context.cacheDir
            .walkTopDown()
            .filter { file -> file.isFile }
            .filter { file ->
                val modifiedAt = file.lastModified().takeUnless { it == 0L }
                    ?.let(Instant::ofEpochMilli)
                // A lastModified of 0 means the time is unknown, and such files count as old and
                // are deleted. With a 3-day cutoff, a file modified 4 days ago is removed and one
                // from yesterday stays.
                modifiedAt == null || modifiedAt < deleteOlderThan
            }
            .forEach { file ->
                val uri = file.toContentUri(context)
                // Revokes grants on the file's content URI before the file itself is deleted.
                context.revokeUriPermission(uri, 0)
                file.delete()
                totalDeletedFiles++
            }
        logDebug("Maintenance", "Deleted $totalDeletedFiles cache files")
    }

    private fun chooseCacheMaxAge(): Duration {
        val connectivityManager = ContextCompat.getSystemService(
            /* context = */ context,
            /* serviceClass = */ ConnectivityManager::class.java,
        )
        // A missing ConnectivityManager or no active network counts as metered, which selects the
        // longer 12-day age.
        val unmetered = connectivityManager?.activeNetwork != null &&
            !connectivityManager.isActiveNetworkMetered
        return when (unmetered) {
            false -> METERED_CACHE_AGE
            true -> UNMETERED_CACHE_AGE
        }
    }

    private fun runMaintenance() {
        val now = app.coroutines.now

        // The seen cutoff is now minus 2 days and the peeked cutoff is now minus 90 days.
        listingSeenRepository.removeSeenBefore(threshold = now - LISTING_SEEN_MAX_AGE)
        listingPeekedRepository.removeOlderThan(now - LISTING_PEEKED_MAX_AGE)

        // One cutoff is shared by downloaded documents and cache files, so both expire at the same
        // age.
        val cacheMaxAge = chooseCacheMaxAge()
        documentStore.removeExpired(threshold = now - cacheMaxAge)

        deleteOldCacheFiles(deleteOlderThan = now - cacheMaxAge)
    }

    fun startCleanUp() {
        // The launch is fire-and-forget: the caller does not wait, and each call starts its own
        // run.
        cleanUpScope.launch {
            try {
                runMaintenance()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling the scope is not logged as a cleanup
                // failure.
                throw e // Rethrow CancellationException
            } catch (e: Exception) {
                logError("Maintenance", "Unexpected error during cleanup", e)
            }
        }
    }

    companion object {
        private val LISTING_SEEN_MAX_AGE: Duration = 2.days
        private val LISTING_PEEKED_MAX_AGE: Duration = 90.days

        private val UNMETERED_CACHE_AGE: Duration = 3.days
        private val METERED_CACHE_AGE: Duration = 12.days
    }
}
