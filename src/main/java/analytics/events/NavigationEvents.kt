/*
 * Four parameterless Navigation events, one per destination: subscriptions, listing notifications,
 * settings and gallery, each logged as Navigation_ plus its name.
 */
package analytics.events

object NavigationEvents : EventGroup("Navigation") {

    object NavigationSubscriptionsEvent : AnalyticsEvent(this, "Subscriptions")

    object NavigationListingNotificationsEvent : AnalyticsEvent(this, "ListingNotifications")

    object NavigationSettingsEvent : AnalyticsEvent(this, "Settings")

    object NavigationGalleryEvent : AnalyticsEvent(this, "Gallery")
}
