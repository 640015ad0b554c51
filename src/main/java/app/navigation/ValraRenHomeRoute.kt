/*
 * Navigation request object whose Route members are delegated to LegalRoute.
 */
package app.navigation

object ValraRenHomeRoute : DestinationNavigationRequest(), Route by LegalRoute
