package app.core

/**
 * Interface for running a task with progress indication
 */
interface ProgressRunner {
    /**
     * Runs [block] with progress indication
     *
     * @param block to run which may throw an exception
     * @param onError callback invoked when an error occurs
     * @param shouldRetry callback invoked to determine whether to retry
     * @param cancellable `true` to allow the progress indication to be cancelled,
     * `false` otherwise
     */
    suspend fun <T> runWithProgress(
        onError: (e: Exception, attempt: Int) -> Unit,
        shouldRetry: (e: Exception, attempt: Int, clock: ClockSource) -> kotlin.Boolean,
        cancellable: kotlin.Boolean,
        block: suspend () -> T,
    ): T
}
