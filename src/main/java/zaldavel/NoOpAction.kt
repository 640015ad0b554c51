/*
 * Action that does nothing when invoked, for slots requiring a callback.
 */
package zaldavel

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
