/*
 * Five parameterless FancySearch events for opening, cancelling, resetting, choosing a previous
 * search and showing results; each is logged as FancySearch_ plus its name.
 */
package analytics.events

object FancySearchEvents : EventGroup("FancySearch") {

    object FancySearchOpenEvent : AnalyticsEvent(this, "Open")

    object FancySearchCancelEvent : AnalyticsEvent(this, "Cancel")

    object FancySearchResetEvent : AnalyticsEvent(this, "Reset")

    object FancySearchSelectLastSearchEvent : AnalyticsEvent(this, "SelectLastSearch")

    object FancySearchShowResultsEvent : AnalyticsEvent(this, "ShowResults")
}
