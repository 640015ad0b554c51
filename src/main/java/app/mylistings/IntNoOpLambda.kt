/*
 * An Int callback whose invoke ignores its argument and has no effect.
 */
package app.mylistings

private object IntNoOpLambda : (Int) -> Unit {
	override fun invoke(p1: Int) { }
}
