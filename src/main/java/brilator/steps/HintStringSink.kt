/*
 * Accepts a String through accept and performs no work with it.
 */
package brilator.steps

internal object HintStringSink {
    fun accept(it: String) {}
}
