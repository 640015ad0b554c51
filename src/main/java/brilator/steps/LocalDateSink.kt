/*
 * Accepts a nullable LocalDate through accept; calling it has no effect.
 */
package brilator.steps

import java.time.LocalDate

internal object LocalDateSink {
    fun accept(date: LocalDate?) {}
}
