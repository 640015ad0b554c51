/*
 * Singleton request for SubscriptionsDestination's plain path; default routeName equals getPath,
 * so isEnabled is true.
 */
package app.navigation

object SubscriptionsNavigationRequest : DestinationNavigationRequest() {
    private val destination = SubscriptionsDestination

    override fun getPath() = destination.getPath()
    override val arguments get() = destination.arguments
}
