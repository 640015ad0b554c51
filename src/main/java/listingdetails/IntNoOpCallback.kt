/*
 * A single shared Int callback that ignores its argument.
 */
package listingdetails

private object IntNoOpCallback : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
