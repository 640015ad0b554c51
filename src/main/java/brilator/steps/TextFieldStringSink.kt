/*
 * Receives a String via accept; calling it performs no work at all.
 */
package brilator.steps

internal object TextFieldStringSink {
    fun accept(it: String) {}
}
