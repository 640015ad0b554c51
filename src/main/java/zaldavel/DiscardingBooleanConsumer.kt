/*
 * Boolean callback that ignores its argument; invoke and accept both do nothing.
 */
package zaldavel

internal object DiscardingBooleanConsumer : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = accept(value)
    fun accept(value: Boolean) {}
}
