package zaldavel

import java.time.LocalTime

// Passes on only times that were actually picked.
internal class TimeForwarder(private val onTimeChanged: (LocalTime) -> Unit) :
    (LocalTime?) -> Unit {
    /**
     * Null means no time was picked, so onTimeChanged is not called for it.
     */
    override fun invoke(time: LocalTime?) = forward(time)
    fun forward(time: LocalTime?) {
        if (time != null) {
            onTimeChanged(time)
        }
    }
}
