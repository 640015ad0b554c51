package app.navigation

/** Request to navigate to a route; requests with the same [routeName] are equal. */
abstract class DestinationNavigationRequest : NavigationRequest, Route {
    /** The route to navigate to, by default the plain [route]. */
    open val routeName: String get() = route

    /** True when [routeName] is the plain [route], unless overridden. */
    open val isResolved: Boolean get() = routeName == route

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
