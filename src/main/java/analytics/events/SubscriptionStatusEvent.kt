/*
 * Declares activation and pause events under the group name "Subscription", which differs from
 * this object's own name.
 */
package analytics.events

object SubscriptionStatusEvent : EventGroup("Subscription") {

    object ActivatedEvent : AnalyticsEvent(SubscriptionStatusEvent, "Activated")

    object PausedEvent : AnalyticsEvent(SubscriptionStatusEvent, "Paused")
}
