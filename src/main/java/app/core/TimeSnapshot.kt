/*
 * Records a moment on the elapsed-realtime clock and reports whether more than a given duration
 * has passed since then.
 */
package app.core

import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Represents a point in time in the past.
 */
@JvmInline
value class TimeSnapshot(private val elapsedAt: Duration) : ClockSource {

    override fun hasElapsed(duration: Duration): Boolean {
        // Strictly greater, so exactly the duration still gives false.
        return SystemClock.elapsedRealtime().milliseconds - elapsedAt > duration
    }

    override fun toString(): String = "TimeSnapshotImpl(elapsedRealtime=$elapsedAt)"
}
