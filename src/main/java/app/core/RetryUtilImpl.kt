package app.core

import app.coroutines.awaitTrue
import ch.bratator.android.AppState
import java.util.concurrent.CancellationException
import kotlin.math.pow
import kotlin.random.Random
import kotlin.random.nextInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * A utility class for retrying an operation with exponential backoff.
 */
class RetryUtilImpl(private val appState: AppState) : RetryUtil {
    /**
     * Runs the given [block] with exponential backoff retries.
     *
     * @param T the type of the return value
     * @param onFailure a callback called on each failure with the exception and attempt number
     * @param shouldRetry a function to determine whether a retry should be attempted.
     *  Arguments: the exception thrown, the attempt count, and a [ClockSource] indicating when the first attempt started.
     * @param useProgress whether to wait until the app is in the foreground before retrying.
     * @param block the block to run
     */
    override suspend fun <T> runWithRetry(
        onFailure: (Exception, Int) -> Unit,
        shouldRetry: (Exception, Int, ClockSource) -> Boolean,
        useProgress: Boolean,
        block: suspend () -> T
    ): T = coroutineScope {
        // Taken once before the loop, so shouldRetry measures time from the first attempt, not
        // from the latest retry.
        val startTime = ClockSource.now()
        var attempt = 0

        while (true) {
            // Checked at the top of each pass so a cancelled scope stops before running block
            // again.
            if (!isActive) {
                throw CancellationException()
            }
            try {
                return@coroutineScope block()
            } catch (e: CancellationException) {
                // Rethrown before the generic Exception branch, otherwise cancellation would be
                // treated as an ordinary failure and retried.
                throw e
            } catch (e: Exception) {
                onFailure(e, attempt)
                if (!shouldRetry(e, attempt, startTime)) {
                    throw e
                }

                // In the background, the wait for the foreground replaces the backoff delay, and
                // only the short fixed pause follows it.
                if (useProgress && !appState.isForeground) {
                    awaitTrue(appState.foregroundFlow())
                    delay(initialDelay)
                } else {
                    val delayDuration = backoffDelay(attempt)
                    delay(delayDuration)
                }
                // Counted after the delay, so the first failure reports attempt 0 to onFailure and
                // shouldRetry.
                attempt++
            }
        }
        @Suppress("UNREACHABLE_CODE")
        throw IllegalStateException()
    }

    companion object {
        // Pause after the app has come back to the foreground
        private val initialDelay = 500.milliseconds
        private val minDelay = 1.seconds
        /**
         * Inclusive range in milliseconds, added to every backoff delay.
         */
        private val jitterRange = 100..1500
        private val maxDelay = 15.seconds

        private fun randomJitter(): Duration {
            return Random.nextInt(jitterRange).milliseconds
        }

        fun backoffDelay(attempt: Int): Duration {
            // Grows by a factor of 1.6 from 1s and is capped at 15s before the jitter is added, so
            // the result lies between 1.1s and 16.5s. For example, attempt 2 gives 2.56s plus 0.1
            // to 1.5s.
            return (minDelay * 1.6.pow(attempt)).coerceAtMost(maxDelay) + randomJitter()
        }
    }
}
