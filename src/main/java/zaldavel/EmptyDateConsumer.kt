/*
 * Date callback that ignores every date; invoke delegates to an empty accept.
 */
package zaldavel

import java.time.LocalDate

internal object EmptyDateConsumer : (LocalDate) -> Unit {
    override fun invoke(it: LocalDate) = accept(it)
    fun accept(it: LocalDate) {}
}
