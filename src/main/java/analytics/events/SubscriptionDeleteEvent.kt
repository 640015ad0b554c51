/*
 * Declares the three singleton events of the "SubscriptionDelete" group: started, completed and
 * undo.
 */
package analytics.events

object SubscriptionDeleteEvent : EventGroup("SubscriptionDelete") {

    object StartedEvent : AnalyticsEvent(SubscriptionDeleteEvent, "Started")

    object CompletedEvent : AnalyticsEvent(SubscriptionDeleteEvent, "Completed")

    object UndoEvent : AnalyticsEvent(SubscriptionDeleteEvent, "Undo")
}
