package app.core

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Serialises execution of suspending blocks – only one is allowed to run at a time.
 *
 * [execute] waits for a running block to finish, while [executeOrSkip] skips when a previous run
 * is still active.
 */
class SingleExecutionMonitor {
    /**
     * Shared by both entry points, so a waiting execute and a skipping executeOrSkip exclude each
     * other.
     */
    private val mutex = Mutex()

    /**
     * Executes the [block], waiting for any currently running invocation to finish before starting
     * a new one.
     */
    suspend fun <T> execute(block: suspend () -> T): T = mutex.withLock { block() }

    /**
     * Executes the [block] when not running. Returns `null` without executing when another
     * invocation is already running.
     */
    suspend fun <T> executeOrSkip(block: suspend () -> T): T? {
        // tryLock never suspends, so a busy mutex returns null at once instead of queueing.
        if (!mutex.tryLock()) {
            return null
        }
        // The finally block releases the lock even when the block throws or is cancelled.
        return try {
            block()
        } finally {
            mutex.unlock()
        }
    }
}
