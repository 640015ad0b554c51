/*
 * Navigation request object whose Route members are delegated to CreateListingValraRenRoute.
 */
package app.navigation

object CreateListingValraRenDestination : DestinationNavigationRequest(), Route by CreateListingValraRenRoute
