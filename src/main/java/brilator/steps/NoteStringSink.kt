/*
 * Receives a String through accept and has no effect when called.
 */
package brilator.steps

internal object NoteStringSink {
    fun accept(it: String) {}
}
