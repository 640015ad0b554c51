/*
 * Holds the single Login event, logged as Login_Started without parameters.
 */
package analytics.events

object LoginEvents : EventGroup("Login") {

    object LoginStartedEvent : AnalyticsEvent(this, "Started")
}
