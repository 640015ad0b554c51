package app.core

import android.os.SystemClock
import kotlin.time.DurationUnit
import kotlin.time.toDuration

interface ClockSource {
    companion object {
        val epoch = Timestamp(0.toDuration(DurationUnit.MILLISECONDS))

        /**
         * elapsedRealtime is monotonic and includes deep sleep, so wall-clock changes do not
         * affect timestamps.
         */
        fun now() = Timestamp(SystemClock.elapsedRealtime().toDuration(DurationUnit.MILLISECONDS))
    }

    fun hasElapsed(millis: Long): Boolean
}
