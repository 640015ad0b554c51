/*
 * Takes a String via accept; the empty body performs no work.
 */
package brilator.steps

internal object CityStringSink {
    fun accept(it: String) {}
}
