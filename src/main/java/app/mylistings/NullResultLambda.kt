/*
 * Accepts any value, including null, and always returns null with no side effects.
 */
package app.mylistings

object NullResultLambda : (Any?) -> Nothing? {
	override fun invoke(p1: Any?): Nothing? = null
}
