/*
 * Singleton request for DevOptionsDestination's plain path; default routeName equals getPath, so
 * isEnabled is true.
 */
package app.navigation

object DevOptionsNavigationRequest : DestinationNavigationRequest() {
    private val destination = DevOptionsDestination

    override fun getPath() = destination.getPath()
    override val arguments get() = destination.arguments
}
