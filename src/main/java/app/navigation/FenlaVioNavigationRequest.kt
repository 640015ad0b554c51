/*
 * Singleton request for FenlaVioDestination's plain path, so default isEnabled is true.
 */
package app.navigation

object FenlaVioNavigationRequest : DestinationNavigationRequest() {
    private val destination = FenlaVioDestination

    override fun getPath() = destination.getPath()
    override val arguments get() = destination.arguments
}
