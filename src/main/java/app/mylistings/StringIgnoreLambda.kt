/*
 * A String callback whose invoke discards its argument and has no effect.
 */
package app.mylistings

private object StringIgnoreLambda : (String) -> Unit {
	override fun invoke(p1: String) { }
}
