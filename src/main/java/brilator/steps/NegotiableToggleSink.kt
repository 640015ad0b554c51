/*
 * Callable with a Boolean argument through invoke; calling it does nothing.
 */
package brilator.steps

internal object NegotiableToggleSink {
    operator fun invoke(value: Boolean) {}
}
