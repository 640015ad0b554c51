/*
 * Declares the analytics events of the "SubscriptionCreate" group as stateless singletons, each
 * bound to this group with a fixed name. Four of them record where creation was tapped from: map,
 * listing, subscriptions or list.
 */
package analytics.events

object SubscriptionCreateEvent : EventGroup("SubscriptionCreate") {

    object StartedEvent : AnalyticsEvent(SubscriptionCreateEvent, "Started")

    object CompletedEvent : AnalyticsEvent(SubscriptionCreateEvent, "Completed")

    object TapFromMapEvent : AnalyticsEvent(SubscriptionCreateEvent, "TapFromMap")

    object TapFromListingEvent : AnalyticsEvent(SubscriptionCreateEvent, "TapFromListing")

    object TapFromSubscriptionsEvent : AnalyticsEvent(SubscriptionCreateEvent, "TapFromSubscriptions")

    object TapFromListEvent : AnalyticsEvent(SubscriptionCreateEvent, "TapFromList")

    object EditStartedEvent : AnalyticsEvent(SubscriptionCreateEvent, "EditStarted")

    /**
     * NameChanged also exists under SubscriptionEditEvent; the two differ only in the group object
     * passed to AnalyticsEvent.
     */
    object NameChangedEvent : AnalyticsEvent(SubscriptionCreateEvent, "NameChanged")
}
