/*
 * Singleton request for NotificationSettingsDestination's plain path; default routeName equals
 * getPath, so isEnabled is true.
 */
package app.navigation

object NotificationSettingsNavigationRequest : DestinationNavigationRequest() {
    private val destination = NotificationSettingsDestination

    override fun getPath() = destination.getPath()
    override val arguments get() = destination.arguments
}
