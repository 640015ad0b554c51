/*
 * Takes a nullable Int via accept; the empty body has no effect.
 */
package brilator.steps

internal object IntegerSink {
    fun accept(value: Int?) {}
}
