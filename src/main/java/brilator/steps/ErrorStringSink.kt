/*
 * Receives a String through accept; the call performs no action at all.
 */
package brilator.steps

internal object ErrorStringSink {
    fun accept(it: String) {}
}
