/*
 * Calling the object or invokeChange always hands null to the Double callback.
 */
package brilator.steps

internal class ValueChangeInvoker(private val onChange: (Double?) -> Unit) {
    operator fun invoke() = invokeChange()
    fun invokeChange() = onChange(null)
}
