/*
 * TordaTia event group with its two events, Started and Completed.
 */
package analytics.events

object TordaTiaScope : EventGroup("TordaTia") {
    /* Events */
    object CompletedEvent : AnalyticsEvent(group = this, name = "Completed")

    object StartedEvent : AnalyticsEvent(group = this, name = "Started")
}
