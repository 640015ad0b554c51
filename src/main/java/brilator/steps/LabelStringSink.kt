/*
 * Receives a String through accept and does nothing with the value.
 */
package brilator.steps

internal object LabelStringSink {
    fun accept(it: String) {}
}
