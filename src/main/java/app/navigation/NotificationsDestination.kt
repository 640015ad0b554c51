/*
 * Destination singleton constructed with "notifications", used by NotificationsNavigationRequest.
 */
package app.navigation

object NotificationsDestination : Destination("notifications")
