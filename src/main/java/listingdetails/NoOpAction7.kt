/*
 * Private shared callback with no parameters and an empty body.
 */
package listingdetails

private object NoOpAction7 : () -> Unit {
    override fun invoke() {}
}
