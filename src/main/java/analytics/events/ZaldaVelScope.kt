/*
 * Defines the ZaldaVel event group and its ten events. Each event is a singleton AnalyticsEvent
 * bound to this group under a fixed name, so callers pass the object itself to Analytics.track
 * instead of building names by hand.
 */
package analytics.events

object ZaldaVelScope : EventGroup("ZaldaVel") {

    /* Events */
    object CallAttendeeEvent : AnalyticsEvent(group = this, name = "CallAttendee")

    object CancelEvent : AnalyticsEvent(group = this, name = "Cancel")

    object CopyLinkEvent : AnalyticsEvent(group = this, name = "CopyLink")

    object CreateAppointmentEvent : AnalyticsEvent(group = this, name = "CreateAppointment")

    object DeleteAppointmentEvent : AnalyticsEvent(group = this, name = "DeleteAppointment")

    object DownloadSummaryEvent : AnalyticsEvent(group = this, name = "DownloadSummary")

    object OpenEvent : AnalyticsEvent(group = this, name = "Open")

    object SaveEvent : AnalyticsEvent(group = this, name = "Save")

    object ShareLinkEvent : AnalyticsEvent(group = this, name = "ShareLink")

    object ViewAttendeesEvent : AnalyticsEvent(group = this, name = "ViewAttendees")
}
