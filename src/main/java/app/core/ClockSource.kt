/*
 * Declares a clock that checks whether a duration has passed; its companion builds TimeSnapshot
 * values at zero and at the current elapsedRealtime milliseconds.
 */
package app.core

import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

interface ClockSource {
    companion object {
        val epoch = TimeSnapshot(0.toDuration(DurationUnit.MILLISECONDS))

        fun now() = TimeSnapshot(SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS))
    }

    fun hasElapsed(duration: Duration): Boolean
}
