/*
 * Function object of no arguments whose invocation does nothing here.
 */
package listingdetails

private object NoOpAction8 : () -> Unit {
    override fun invoke() {}
}
