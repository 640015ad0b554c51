/*
 * A no-op Int callback: any index passed in is ignored.
 */
package app.mylistings

object EmptyIntAction : Function1<Int, Unit> {
  override fun invoke(index: Int) {
  }
}
