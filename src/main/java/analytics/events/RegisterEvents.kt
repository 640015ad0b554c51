/*
 * Holds the single Register event, logged as Register_Started without parameters.
 */
package analytics.events

object RegisterEvents : EventGroup("Register") {

    object RegisterStartedEvent : AnalyticsEvent(this, "Started")
}
