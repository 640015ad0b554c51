package zaldavel

// Counts down by one; a count of zero or less is reported as null.
internal class DecrementAction(private val onChange: (Int?) -> Unit, private val value: Int?) :
    () -> Unit {
    override fun invoke() {
        // A null count counts as zero.
        val current = this.value ?: 0
        val next = (current - 1)
        // Examples: 3 gives 2, 1 gives null, and null gives -1, which is also reported as null.
        onChange(if (next <= 0) null else next)
    }
}
