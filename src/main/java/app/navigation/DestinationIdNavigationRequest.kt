/*
 * Requests ContactRequestDestination through a route built from the id; isEnabled is fixed true
 * instead of comparing routeName with getPath.
 */
package app.navigation

class DestinationIdNavigationRequest(
    contactRequestId: Int
) : DestinationNavigationRequest() {
    private val destination = ContactRequestDestination
    override val routeName = destination.buildRoute(contactRequestId)
    override val isEnabled = true

    override fun getPath() = destination.getPath()
    override val arguments get() = destination.arguments
}
