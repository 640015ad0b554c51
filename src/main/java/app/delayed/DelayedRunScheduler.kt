package app.delayed

import androidx.work.impl.a0_2
import androidx.work.impl.n0_2
import java.util.concurrent.TimeUnit
import n5.u_2

/**
 * The delay defaults to 90 minutes, or 5,400,000 ms.
 */
class DelayedRunScheduler @JvmOverloads constructor(
    private val runnableScheduler: u_2,
    private val launcher: n0_2,
    private val delayMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {
    private val lock = Any()
    private val pendingRunnables = mutableMapOf<a0_2, Runnable>()

    fun cancel(token: a0_2) {
        // Only the map access is locked; the scheduler calls run outside the lock.
        val runnableToCancel = synchronized(lock) {
            pendingRunnables.remove(token)
        }
        runnableToCancel?.let(runnableScheduler::b)
    }

    fun schedule(token: a0_2) {
        val runnable = Runnable {
            launcher.c(token, 3)
        }
        synchronized(lock) {
            // A second schedule for the same token replaces the stored runnable, so cancel reaches
            // only the latest one.
            pendingRunnables.put(token, runnable)
        }
        runnableScheduler.a(delayMillis, runnable)
    }
}
