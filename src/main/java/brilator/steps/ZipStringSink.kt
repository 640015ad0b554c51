/*
 * Accepts a String through accept; the body performs no action whatsoever.
 */
package brilator.steps

internal object ZipStringSink {
    fun accept(it: String) {}
}
