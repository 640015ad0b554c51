package app.core

/**
 * The same retry runner is known to its callers as [RetryUtil].
 */
typealias RetryUtil = ProgressRunner

/**
 * Interface for running a task with retries
 */
interface ProgressRunner {
    /**
     * Runs [block], retrying it while [shouldRetry] allows
     *
     * @param block to run which may throw an exception
     * @param onFailure callback invoked when an error occurs
     * @param shouldRetry callback invoked to determine whether to retry
     * @param useProgress `true` to wait until the app is in the foreground before retrying,
     * `false` otherwise
     */
    suspend fun <T> runWithRetry(
        onFailure: (e: Exception, attempt: Int) -> Unit,
        shouldRetry: (e: Exception, attempt: Int, clock: ClockSource) -> kotlin.Boolean,
        useProgress: kotlin.Boolean,
        block: suspend () -> T,
    ): T
}
