/*
 * Destination singleton constructed with "forceUpdate", used by ForceUpdateNavigationRequest.
 */
package app.navigation

object ForceUpdateDestination : Destination("forceUpdate")
