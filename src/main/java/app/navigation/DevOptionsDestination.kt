/*
 * Destination singleton constructed with "devOptions", used by DevOptionsNavigationRequest.
 */
package app.navigation

object DevOptionsDestination : Destination("devOptions")
