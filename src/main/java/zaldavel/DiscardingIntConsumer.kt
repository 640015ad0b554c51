/*
 * Int callback that ignores its argument; invoke and accept both do nothing.
 */
package zaldavel

internal object DiscardingIntConsumer : (Int) -> Unit {
    override fun invoke(value: Int) = accept(value)
    fun accept(value: Int) {}
}
