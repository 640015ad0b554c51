/*
 * Takes a String through accept and has no effect when called.
 */
package brilator.steps

internal object TitleStringSink {
    fun accept(it: String) {}
}
