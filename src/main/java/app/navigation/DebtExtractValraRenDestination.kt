/*
 * Navigation request object whose Route members are delegated to DebtExtractValraRenRoute.
 */
package app.navigation

object DebtExtractValraRenDestination : DestinationNavigationRequest(), Route by DebtExtractValraRenRoute
