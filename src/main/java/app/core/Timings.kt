/*
 * Holds timing values shared across the app, read from TimingProfile when this object is first
 * used.
 */
package app.core

/**
 * Centralised timing values
 */
object Timings {
    val pollInterval = TimingProfile.Polling.interval()
    private val reserve = TimingProfile.Polling.duration()
    val animationDuration = TimingProfile.Animation.duration()
}
