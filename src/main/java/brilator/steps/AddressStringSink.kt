/*
 * Accepts a String through accept and performs no action with it.
 */
package brilator.steps

internal object AddressStringSink {
    fun accept(it: String) {}
}
