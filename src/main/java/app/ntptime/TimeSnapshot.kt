/*
 * Stores an NTP reading together with the boot and wall clocks at that moment. The current NTP
 * time can then be extrapolated later without querying again.
 */
package app.ntptime

import android.os.SystemClock

/**
 * An NTP time sample together with the device clocks read at the moment it was taken.
 */
data class TimeSnapshot(
    val ntpTime: Long,
    val elapsedRealtime: Long,
    val systemTime: Long,
) {
    /** The NTP time now, advanced by the time elapsed since the sample (same boot only). */
    fun predictNtpTime(): Long = ntpTime + (SystemClock.elapsedRealtime() - elapsedRealtime)

    /**
     * The NTP time now for a stored sample: the boot clock is used while it is still running since
     * the sample, otherwise (after a reboot) the wall clock.
     */
    fun estimateNtpTime(): Long {
        val elapsedNow = SystemClock.elapsedRealtime()
        val systemNow = System.currentTimeMillis()
        // The sample counts as taken during this boot when the boot clock has not gone backwards
        // and the sample's wall time is after boot (systemNow minus elapsedNow). For example, a
        // sample at elapsed 500 read at elapsed 100 means a reboot, so the wall clock is used.
        return if (elapsedNow >= elapsedRealtime && systemTime >= systemNow - elapsedNow) {
            ntpTime + (elapsedNow - elapsedRealtime)
        } else {
            ntpTime + (systemNow - systemTime)
        }
    }
}
