/*
 * Action that does nothing when invoked, for slots requiring a callback.
 */
package zaldavel

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
