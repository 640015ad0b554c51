/*
 * Singleton request for ForceUpdateDestination's plain path; default routeName equals getPath, so
 * isEnabled is true.
 */
package app.navigation

object ForceUpdateNavigationRequest : DestinationNavigationRequest() {
    private val destination = ForceUpdateDestination

    override fun getPath() = destination.getPath()
    override val arguments get() = destination.arguments
}
