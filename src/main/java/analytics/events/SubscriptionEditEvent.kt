/*
 * Declares the "SubscriptionEdit" analytics events; the start event is a class so that each
 * instance can carry where the edit began.
 */
package analytics.events

object SubscriptionEditEvent : EventGroup("SubscriptionEdit") {

    class StartedWithOriginEvent(private val eventOrigin: String) :
        AnalyticsEvent(SubscriptionEditEvent, "Started") {
        /**
         * Returns a one-entry map keyed "EventOrigin" that holds the origin string given at
         * construction.
         */
        override fun params(): Map<String, String> {
            return mapOf("EventOrigin" to eventOrigin)
        }
    }

    object CompletedEvent : AnalyticsEvent(SubscriptionEditEvent, "Completed")

    object NameChangedEvent : AnalyticsEvent(SubscriptionEditEvent, "NameChanged")
}
