/*
 * A no-op Int callback: the page value is simply discarded.
 */
package app.mylistings

object EmptyIntHandler : Function1<Int, Unit> {
  override fun invoke(page: Int) {
  }
}
