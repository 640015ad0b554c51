/*
 * Takes a nullable Double via accept; calling it has no effect.
 */
package brilator.steps

internal object DoubleSink {
    fun accept(value: Double?) {}
}
