/*
 * Requests LoginDestination as a modal route carrying the entry screen's name. As a data class, it
 * takes equality and hash from entryPoint, not routeName.
 */
package app.navigation

import app.core.ScreenName

data class LoginNavigationRequest(private val entryPoint: ScreenName) : DestinationNavigationRequest() {
    private val destination = LoginDestination
    override val routeName = destination.buildRoute(modal = true, entryPoint = entryPoint.name)
    override val isEnabled = true

    override fun getPath() = destination.getPath()
    override val arguments get() = destination.arguments
}
