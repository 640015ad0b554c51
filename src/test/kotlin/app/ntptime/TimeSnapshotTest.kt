/*
 * Checks that TimeSnapshot.estimateNtpTime advances a sample stored in an earlier boot by the wall
 * clock.
 */
package app.ntptime

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.abs
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

/** A stored time sample that the one-time codes are timed by, read back in a later boot. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeSnapshotTest {
    @Test
    fun sampleFromBeforeTheLastBootIsAdvancedByTheWallClock() {
        val takenAt = System.currentTimeMillis() - 10.days.inWholeMilliseconds
        // NTP time equals system time ten days ago, so advancing by the wall clock must land
        // within a minute of now.
        val sample = TimeSnapshot(ntpTime = takenAt, elapsedRealtime = 0, systemTime = takenAt)
        assertTrue(abs(sample.estimateNtpTime() - System.currentTimeMillis()) < 1.minutes.inWholeMilliseconds)
    }
}
