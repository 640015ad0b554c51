/*
 * Schedules, per token, a delayed call that stops that token's work through the launcher, and lets
 * callers cancel that call before it fires.
 */
package app.delayed

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.concurrent.TimeUnit

class DelayedRunScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val delayMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {
    private val lock = Any()
    private val pendingRunnables = mutableMapOf<StartStopToken, Runnable>()

    fun cancel(token: StartStopToken) {
        // Only the map access is locked; the scheduler's cancel runs outside the lock, and an
        // unknown token does nothing.
        val runnableToCancel = synchronized(lock) {
            pendingRunnables.remove(token)
        }
        runnableToCancel?.let(runnableScheduler::cancel)
    }

    fun schedule(token: StartStopToken) {
        val runnable = Runnable {
            launcher.stopWork(token, 3)
        }
        synchronized(lock) {
            pendingRunnables.put(token, runnable)
        }
        runnableScheduler.scheduleWithDelay(delayMillis, runnable)
    }
}
