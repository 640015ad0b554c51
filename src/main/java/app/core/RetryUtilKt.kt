/*
 * Wraps RetryUtil.runWithRetry in two policies that retry only a RepositoryException whose
 * isIoCause is true: one is unbounded and waits for the foreground, and one is bounded by attempts
 * and time.
 */
package app.core

import app.repository.isIoCause
import ch.bratator.android.data.RepositoryException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Calculates the backoff delay for a given attempt.
 */
fun backoffDelay(attempt: Int): Duration {
    return RetryUtilImpl.backoffDelay(attempt)
}

/**
 * Runs the given [block] with exponential backoff retries and logging.
 */
suspend fun <T> retryWithLogging(
    retry: RetryUtil,
    label: String,
    block: suspend () -> T
): T {
    // With no attempt or time bound, this ends only on success, on a non-IO failure being
    // rethrown, or on cancellation.
    return retry.runWithRetry(
        onFailure = { e, attempts ->
            if ((attempts >= 20) && (attempts % 20 == 0)) {
                // Fires on attempts 20, 40, 60 and so on, so a long outage logs periodically.
                logWarning("RetryUtil", "Retry operation failed (attempt $attempts)", e, mapOf("label" to label))
            }
        },
        shouldRetry = { e, _, _ ->
            (e as? RepositoryException)?.isIoCause() == true
        },
        useProgress = true,
        block = block
    )
}

/**
 * Runs the given [block] with exponential backoff retries bounded by attempt and time.
 */
suspend fun <T> RetryUtil.retryWithLimits(
    label: String,
    maxAttempts: Int = 3,
    timeoutDuration: Duration = 10.seconds,
    block: suspend () -> T
): T {
    // Attempts count from 0 and retry while attempts <= maxAttempts, so the default 3 allows five
    // calls of block; time is checked only after a failure.
    return runWithRetry(
        onFailure = { e, attempts ->
            if (attempts >= maxAttempts) {
                logWarning("RetryUtil", "Retry operation failed (attempt $attempts of $maxAttempts)", e, mapOf("label" to label))
            } else {
                logInfo("RetryUtil", "Retry operation failed (attempt $attempts of $maxAttempts)")
            }
        },
        shouldRetry = { e, attempts, startTime ->
            (e as? RepositoryException)?.isIoCause() == true &&
                attempts <= maxAttempts &&
                !startTime.hasElapsed(timeoutDuration)
        },
        useProgress = false,
        block = block
    )
}
