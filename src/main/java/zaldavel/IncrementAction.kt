/*
 * Reports the captured count plus one, treating null as zero, so null yields 1.
 */
package zaldavel

internal class IncrementAction(private val onChange: (Int) -> Unit, private val value: Int?) :
    () -> Unit {
    override fun invoke() {
        val current = this.value ?: 0
        val next = (current + 1)
        onChange(next)
    }
}
