package app.navigation

/** Request to navigate to a route; requests with the same [routeName] are equal. */
abstract class DestinationNavigationRequest : NavigationRequest, Route {
    /** The route to navigate to, by default the plain [getPath]. */
    open val routeName: String get() = getPath()

    /** True when [routeName] is the plain [getPath], unless overridden. */
    open val isEnabled: Boolean get() = routeName == getPath()

    /**
     * Equality uses only routeName, so any two subclasses that build the same route string are
     * equal, and null or non-requests are never equal.
     */
    override fun equals(other: Any?) = routeName == (other as? DestinationNavigationRequest)?.routeName
    /**
     * Hashes routeName so that it agrees with equals.
     */
    override fun hashCode() = routeName.hashCode()
    override fun toString() = "DestinationNavigationRequest($routeName)"
}
