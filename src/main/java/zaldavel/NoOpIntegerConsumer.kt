/*
 * Nullable Int callback that ignores its argument, null included; invoke and accept do nothing.
 */
package zaldavel

internal object NoOpIntegerConsumer : (Int?) -> Unit {
    override fun invoke(value: Int?) = accept(value)
    fun accept(value: Int?) {}
}
