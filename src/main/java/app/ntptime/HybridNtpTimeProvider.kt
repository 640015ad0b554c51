package app.ntptime

import android.os.SystemClock
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import app.core.ApplicationScope
import app.core.logWarning
import com.google.android.gms.time.TrustedTimeClient
import com.instacart.library.truetime.TrueTime
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Custom Time Provider that first attempts to initialize a new time provider and if it fails, uses the last known fallback using storage cache that has been updated during a previous successful initialization.
 */
class HybridNtpTimeProvider(
    private val applicationScope: ApplicationScope,
    private val trustedTimeClientAccessor: TrustedTimeAccessor,
    private val dataStore: DataStore<Preferences>
) : TimeProvider {

    companion object CacheKeys {
        private val NTP_TIME_KEY = longPreferencesKey("cached_ntp_time")
        private val BOOT_TIME_KEY = longPreferencesKey("cached_boot_time")
        private val SYSTEM_TIME_KEY = longPreferencesKey("cached_system_time")

        // NTP servers to try in order
        private val NTP_SERVERS = listOf(
            "time.google.com",
            "time.apple.com",
            "time.windows.com",
            "time.cloudflare.com"
        )

        // TrueTime NTP hosts
        private val TRUE_TIME_HOSTS = listOf(
            "0.ch.pool.ntp.org",
            "1.ch.pool.ntp.org",
            "ch.pool.ntp.org",
            "0.europe.pool.ntp.org",
            "europe.pool.ntp.org"
        )
    }

    private val mutex = Mutex()
    private var cachedTimeSnapshot: TimeSnapshot? = null

    private var trustedTimeClient: TrustedTimeClient? = null

    /**
     * Step 3: Get NTP time from storage cache
     */
    private fun getCachedNtpTime(): Long? {
        return loadCacheFromDataStore()?.estimateNtpTime()
    }

    /**
     * Step 2: Get NTP time from TrueTime (when initialized)
     */
    private fun getTrueTime(): Long? {
        return if (TrueTime.isInitialized()) {
            TrueTime.now().time
        } else null
    }

    /**
     * Step 1: Get NTP time from TrustedTime (with accuracy validation)
     * @return The current trusted time if available and accurate, null otherwise.
     */
    private fun getTrustedTimeNow(): Long? {
        return try {
            // The time is returned only when the client's accuracy check passes. Any exception
            // from the client is treated as "not available" rather than thrown.
            trustedTimeClient?.computeCurrentUnixEpochMillis()?.takeIf { isTrustedTimeAccurate() }
        } catch (e: Exception) {
            logWarning("HybridNtpTimeProvider", "TrustedTime call failed", e)
            null
        }
    }

    /**
     * Cache the current time sample and persist it to DataStore asynchronously
     */
    private fun updateCachedTime(ntpTime: Long) {
        val bootTime = SystemClock.elapsedRealtime()
        val systemTime = System.currentTimeMillis()

        val snapshot = TimeSnapshot(
            ntpTime = ntpTime,
            elapsedRealtime = bootTime,
            systemTime = systemTime
        )
        cachedTimeSnapshot = snapshot

        applicationScope.launchAsyncOn {
            try {
                // The write happens asynchronously and after the in-memory snapshot is set. A
                // failed write is logged only, so the in-memory and persisted snapshots can
                // differ.
                dataStore.edit { prefs ->
                    prefs[NTP_TIME_KEY] = snapshot.ntpTime
                    prefs[BOOT_TIME_KEY] = snapshot.elapsedRealtime
                    prefs[SYSTEM_TIME_KEY] = snapshot.systemTime
                }
            } catch (e: Exception) {
                logWarning("HybridNtpTimeProvider", "Failed to save TimeSnapshot cache to DataStore", e)
            }
        }
    }

    /**
     * Check if TrustedTime accuracy is within acceptable threshold
     * @return true if time source exists and accuracy <= 10 seconds (10,000 ms)
     */
    private fun isTrustedTimeAccurate(): Boolean {
        return try {
            val timeSource = trustedTimeClient?.getLatestTimeSignal() ?: return false
            // Values above 10,000 (ten seconds) reject the TrustedTime reading.
            timeSource.getAcquisitionEstimatedErrorMillis() <= 10_000L // 10 seconds
        } catch (e: Exception) {
            logWarning("HybridNtpTimeProvider", "TrustedTime validation failed", e)
            false
        }
    }

    /**
     * Predicts the current time based on the last cached snapshot if available and fresh.
     * If the cached time is older than 30 minutes, it is considered stale and cleared.
     */
    private fun getFreshCachedTimeMillis(): Long? {
        // If the cached snapshot is too old (> 30 minutes), discard it.
        val snapshot = cachedTimeSnapshot ?: return null
        val currentSystemTime = System.currentTimeMillis()

        // Freshness is measured on the wall clock, so a user changing the system time can make a
        // snapshot look fresh or stale. 1,800,000 ms is 30 minutes.
        if (currentSystemTime - snapshot.systemTime > 1_800_000L) {
            cachedTimeSnapshot = null
            return null
        }

        return snapshot.predictNtpTime()
    }

    /**
     * Reads the saved NTP time and its reference timestamps from the DataStore.
     *
     * @return The stored snapshot, or null if no complete snapshot has been saved yet.
     */
    private fun loadCacheFromDataStore(): TimeSnapshot? {
        return try {
            // This blocks the calling thread until DataStore emits. Calling it from the main
            // thread stalls the UI for the length of the disk read.
            runBlocking(Dispatchers.IO) {
                val prefs = dataStore.data.first()
                // All three keys must be present. A partial write, or a first run with no saved
                // snapshot, yields null rather than a half-filled snapshot.
                val ntpTime = prefs[NTP_TIME_KEY] ?: return@runBlocking null
                val boot = prefs[BOOT_TIME_KEY] ?: return@runBlocking null
                val system = prefs[SYSTEM_TIME_KEY] ?: return@runBlocking null

                TimeSnapshot(
                    ntpTime = ntpTime,
                    elapsedRealtime = boot,
                    systemTime = system
                )
            }
        } catch (e: Exception) {
            logWarning("HybridNtpTimeProvider", "Failed to load TimeSnapshot cache from DataStore", e)
            null
        }
    }

    /**
     * Query specific NTP server with proper packet format
     */
    private suspend fun queryNtpServer(server: String): Long? = withContext(Dispatchers.IO) {
        var socket: DatagramSocket? = null
        try {
            // The socket is closed on every path, including when send, receive or the timeout
            // throws.
            socket = DatagramSocket()
            // This timeout limits each receive to 5 seconds. Four servers fit inside the 15-second
            // withTimeout in tryNtpServer only if most of them answer or fail quickly.
            socket.soTimeout = 5000 // 5 second timeout

            // Create proper NTP packet (48 bytes)
            val buffer = ByteArray(48)
            buffer[0] = 0x1B.toByte() // NTP v3 client mode

            val address = InetAddress.getByName(server)
            val packet = DatagramPacket(buffer, buffer.size, address, 123) // NTP port 123

            val sendTime = System.currentTimeMillis()
            socket.send(packet)

            // Receive response
            val response = DatagramPacket(ByteArray(48), 48)
            socket.receive(response)
            val receiveTime = System.currentTimeMillis()

            socket.close()

            // Parse NTP response - extract transmit timestamp
            // NTP timestamp is at bytes 40-43 (seconds since 1900-01-01)
            val buffer2 = response.data
            // The transmit timestamp's seconds field is an unsigned 32-bit value; masking with
            // 0xFFFFFFFF keeps values above Int.MAX_VALUE positive instead of wrapping negative.
            val seconds = ByteBuffer.wrap(buffer2, 40, 4).int.toLong() and 0xFFFFFFFFL

            // Reject timestamps below the expected minimum
            return@withContext if (seconds < 3944995200L) {
                logWarning("HybridNtpTimeProvider", "Invalid NTP timestamp received from $server: $seconds (too small, likely corrupted response)")
                null
            } else {
                // Convert to Unix time (difference between 1900 and 1970) with round-trip compensation
                val networkDelay = (receiveTime - sendTime) / 2
                (seconds - 2208988800L) * 1000 + networkDelay
            }
        } catch (_: UnknownHostException) {
            // Silently fail for DNS issues
            null
        } catch (e: Exception) {
            logWarning("HybridNtpTimeProvider", "NTP query failed for server: $server", e)
            null
        } finally {
            socket?.close()
        }
    }

    /**
     * Get the most accurate NTP time available
     */
    override fun getTrustedTime(): Long? {
        // Try cached time first
        getFreshCachedTimeMillis()?.let { cached ->
            return cached
        }

        // Try TrustedTime
        getTrustedTimeNow()?.let { trustedTime ->
            updateCachedTime(trustedTime)
            return trustedTime
        }

        // Try TrueTime
        getTrueTime()?.let { trueTime ->
            updateCachedTime(trueTime)
            return trueTime
        }

        // Trigger background refresh
        triggerBackgroundRefreshNtpTimeProvider()

        // If no TimeSource is available use the NTP storage cache
        getCachedNtpTime()?.let { ntp ->
            val systemTime = System.currentTimeMillis()
            val diffSec = abs(ntp - systemTime) / 1000
            if (diffSec > 120)
                logWarning("HybridNtpTimeProvider", "Fallback to storage cache ntpTime = $ntp ; System time = $systemTime ; diff(s) = $diffSec")

            return ntp
        }

        logWarning("HybridNtpTimeProvider", "No NTP time sources are available, System time = ${System.currentTimeMillis()}")
        return null
    }

    /**
     * Initialize the NTP provider
     * Tries NTP servers with retry
     */
    override suspend fun initialize(attempts: Int) {
        // The mutex serialises concurrent initialize calls. The fresh-cache check inside it lets a
        // caller that waited on the lock return immediately once another caller has succeeded.
        mutex.withLock {
            withContext(Dispatchers.IO) {
                // Check if we already have a valid cached time or TrustedTime
                if (getFreshCachedTimeMillis() != null || getTrustedTimeNow() != null)
                    return@withContext

                var currentDelay = 1000L
                var lastException: Exception? = null
                // A value of zero or less for attempts skips the loop entirely and returns without
                // logging.
                for (attempt in 0 until attempts) {
                    try {
                        // Try TrustedTime first, then TrueTime, then the backup NTP servers
                        val trustedTime = tryInitializeTrustedTime()
                            ?: tryInitializeTrueTime()
                            ?: tryNtpServer()
                            ?: throw IOException("All TrustedTime, TrueTime and backup NTP servers failed on attempt ${attempt + 1}/$attempts")

                        updateCachedTime(trustedTime)
                        return@withContext
                    } catch (e: Exception) {
                        // Only log the failure after all attempts are exhausted
                        lastException = e
                    }

                    // Failures are not logged per attempt; only the last exception is reported
                    // once every attempt has been used.
                    if (attempt == attempts - 1) {
                        logWarning("HybridNtpTimeProvider", "Failed to initialize NTP provider after $attempts attempts", lastException)
                        return@withContext
                    } else {
                        // currentDelay is never increased, so retries wait a fixed 1 second, not
                        // an exponential backoff.
                        delay(currentDelay)
                    }
                }
            }
        }
    }

    /**
     * Initialize TrustedTime client
     * @return Current trusted time if successful and accurate, null otherwise
     */
    private suspend fun tryInitializeTrustedTime(): Long? {
        return try {
            // The client is replaced even when the new one later fails the accuracy check. Later
            // calls to getTrustedTimeNow use this replacement.
            trustedTimeClient = trustedTimeClientAccessor.trustedTimeClient().await()
            getTrustedTimeNow()
        } catch (e: Exception) {
            logWarning("HybridNtpTimeProvider", "Failed to initialize Trusted Time", e)
            null
        }
    }

    /**
     * Initialize True Time
     * @return Current ntp time or null
     */
    private suspend fun tryInitializeTrueTime(): Long? = withContext(Dispatchers.IO) {
        try {
            TrueTime.build()
                .apply {
                    // Every host is registered on the same builder before initialize runs.
                    for (host in TRUE_TIME_HOSTS) {
                        withNtpHost(host)
                    }
                }
                .withConnectionTimeout(15_000)
                .initialize()
            getTrueTime()
        } catch (_: UnknownHostException) {
            null
        } catch (e: Exception) {
            logWarning("HybridNtpTimeProvider", "Failed to initialize True Time", e)
            null
        }
    }

    /**
     * Try to get NTP time from known external servers
     * @return NTP time or null if unsuccessful
     */
    suspend fun tryNtpServer(): Long? = withTimeout(15_000) {
        // Servers are tried in list order, and the first non-null result wins. When the overall
        // timeout expires, a TimeoutCancellationException is thrown instead of null being
        // returned.
        NTP_SERVERS.firstNotNullOfOrNull { server ->
            try {
                queryNtpServer(server)
            } catch (e: Exception) {
                logWarning("HybridNtpTimeProvider", "Failed to get time from NTP server $server: ${e.message}", e)
                null
            }
        }
    }

    /**
     * Triggers an asynchronous background refresh to sync the NTP clock with network servers.
     * This runs in the application scope to avoid blocking UI-related calls.
     */
    private fun triggerBackgroundRefreshNtpTimeProvider() {
        applicationScope.launchAsyncOn {
            refreshNtpTimeProvider()
        }
    }

    /**
     * Ensures the time provider is properly initialized.
     */
    private suspend fun refreshNtpTimeProvider(): Boolean {
        return try {
            val time = getFreshCachedTimeMillis()
                ?: getTrustedTimeNow()
                ?: getTrueTime()
                ?: run {
                    // initialize uses the default attempt count declared on TimeProvider. It
                    // stores a fresh snapshot on success, which is why the in-memory cache is read
                    // again afterwards.
                    initialize()
                    getFreshCachedTimeMillis()
                }
            // A null result means every source failed, even after initialize ran.
            time != null
        } catch (e: Exception) {
            logWarning("HybridNtpTimeProvider", "Failed to refresh NTP time provider", e)
            false
        }
    }
}
