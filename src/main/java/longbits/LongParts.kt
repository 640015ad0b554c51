/*
 * Splits a Long into its low and high 32-bit Int halves.
 */
package longbits

fun Long.lowInt() = (this and 0xffff_ffffL).toInt()

fun Long.highInt() = (this shr 32).toInt()

val Long.identity
	get() = this
