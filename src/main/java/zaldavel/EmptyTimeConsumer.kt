/*
 * Time callback that ignores every non-null time; invoke delegates to an empty accept.
 */
package zaldavel

import java.time.LocalTime

internal object EmptyTimeConsumer : (LocalTime) -> Unit {
    override fun invoke(it: LocalTime) = accept(it)
    fun accept(it: LocalTime) {}
}
