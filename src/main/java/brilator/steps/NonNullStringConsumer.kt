/*
 * Accepts a non-null String through accept; the body performs no work.
 */
package brilator.steps

internal object NonNullStringConsumer {
    fun accept(it: String) {}
}
