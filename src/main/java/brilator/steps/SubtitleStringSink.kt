/*
 * Accepts a String through accept and does nothing with the value.
 */
package brilator.steps

internal object SubtitleStringSink {
    fun accept(it: String) {}
}
