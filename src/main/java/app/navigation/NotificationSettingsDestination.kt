/*
 * Destination singleton constructed with "notificationSettings", used by
 * NotificationSettingsNavigationRequest.
 */
package app.navigation

object NotificationSettingsDestination : Destination("notificationSettings")
