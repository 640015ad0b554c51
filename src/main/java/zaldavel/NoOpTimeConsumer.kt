/*
 * Nullable time callback that ignores every value, null included; invoke delegates to accept.
 */
package zaldavel

import java.time.LocalTime

internal object NoOpTimeConsumer : (LocalTime?) -> Unit {
    override fun invoke(time: LocalTime?) = accept(time)
    fun accept(time: LocalTime?) {}
}
