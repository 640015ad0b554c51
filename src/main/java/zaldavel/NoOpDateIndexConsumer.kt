/*
 * Index-and-date callback that ignores both arguments; invoke delegates to an empty accept.
 */
package zaldavel

import java.time.LocalDate

internal object NoOpDateIndexConsumer : (Int, LocalDate) -> Unit {
    override fun invoke(index: Int, date: LocalDate) = accept(index, date)
    fun accept(index: Int, date: LocalDate) {}
}
