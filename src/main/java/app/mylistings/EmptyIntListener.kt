/*
 * A no-op Int callback; invoking it with any index does nothing.
 */
package app.mylistings

object EmptyIntListener : Function1<Int, Unit> {
  override fun invoke(index: Int) {
  }
}
