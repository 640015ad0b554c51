/*
 * Declares the network-time contract: a suspending initialize whose retry count defaults to three,
 * and a plain, non-suspending read that may return null.
 */
package app.ntptime

/**
 * Source of network-synchronised time.
 */
interface TimeProvider {
    /** The current synchronised time in epoch millis, or null when no time source is available. */
    fun getTrustedTime(): Long?

    /** Synchronises with the time sources, trying up to [attempts] times. */
    suspend fun initialize(attempts: Int = DEFAULT_ATTEMPTS)

    companion object {
        const val DEFAULT_ATTEMPTS = 3
    }
}
