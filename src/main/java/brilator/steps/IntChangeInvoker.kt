/*
 * Calling the object or invokeChange always passes null to the stored onChange.
 */
package brilator.steps

internal class IntChangeInvoker(private val onChange: (Int?) -> Unit) {
    operator fun invoke() = invokeChange()
    fun invokeChange() = onChange(null)
}
