/*
 * Declares the single "Opened" event of the "SubscriptionPushNotification" analytics group.
 */
package analytics.events

object SubscriptionPushNotificationEvent :
    EventGroup("SubscriptionPushNotification") {

    object OpenedEvent : AnalyticsEvent(SubscriptionPushNotificationEvent, "Opened")
}
