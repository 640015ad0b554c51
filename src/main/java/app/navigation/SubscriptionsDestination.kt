/*
 * Destination singleton constructed with "subscriptions", used by SubscriptionsNavigationRequest.
 */
package app.navigation

object SubscriptionsDestination : Destination("subscriptions")
