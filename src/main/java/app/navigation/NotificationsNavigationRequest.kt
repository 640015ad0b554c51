/*
 * Singleton request for NotificationsDestination's plain path; default routeName equals getPath,
 * so isEnabled is true.
 */
package app.navigation

object NotificationsNavigationRequest : DestinationNavigationRequest() {
    private val destination = NotificationsDestination

    override fun getPath() = destination.getPath()
    override val arguments get() = destination.arguments
}
