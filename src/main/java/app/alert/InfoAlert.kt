/*
 * Describes one dialog alert, and isFinished decides from the progress flag and the time since the
 * object was built whether it may close.
 */
package app.alert

import androidx.compose.runtime.Composable
import app.core.ClockSource
import kotlin.time.Duration

/**
 * A short message shown in a dialog: its text, whether it shows progress (and then can't be
 * dismissed by a tap outside), and how long it stays: [AUTO] (by text length), [Duration.ZERO]
 * (until dismissed) or a fixed time. A progress alert is finished once the work it waits for is.
 */
class InfoAlert(
    val titleProvider: (@Composable () -> String)? = null,
    val isProgress: Boolean = false,
    val duration: Duration? = AUTO,
    val dismissOnBackPress: Boolean = true,
) {
    /**
     * Read once at construction, so a fixed duration counts from creation, not from when the
     * dialog first appears.
     */
    private val shownAt = ClockSource.now()

    /** True for a progress alert, and once a fixed duration has passed since the alert was made. */
    fun isFinished(): Boolean =
        isProgress || duration != null && duration != Duration.ZERO && shownAt.hasElapsed(duration)

    companion object {
        // Null, so an AUTO alert never finishes by elapsed time.
        val AUTO: Duration? = null
    }
}
