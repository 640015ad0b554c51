/*
 * Index-and-nullable-time callback that ignores both arguments; invoke delegates to an empty
 * accept.
 */
package zaldavel

import java.time.LocalTime

internal object NoOpOptionalTimeIndexConsumer : (Int, LocalTime?) -> Unit {
    override fun invoke(index: Int, time: LocalTime?) = accept(index, time)
    fun accept(index: Int, time: LocalTime?) {}
}
