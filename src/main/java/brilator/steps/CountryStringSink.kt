/*
 * Receives a String through accept and has no effect when called.
 */
package brilator.steps

internal object CountryStringSink {
    fun accept(it: String) {}
}
