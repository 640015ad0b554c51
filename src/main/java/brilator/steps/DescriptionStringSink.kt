/*
 * Accepts a String through accept and does nothing with the value.
 */
package brilator.steps

internal object DescriptionStringSink {
    fun accept(it: String) {}
}
