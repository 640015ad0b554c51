/*
 * Four parameterless Profile events: profile opened or updated, and photo uploaded or removed.
 */
package analytics.events

object ProfileEvents : EventGroup("Profile") {

    object ProfileUpdatedEvent : AnalyticsEvent(this, "Updated")

    object ProfileOpenedEvent : AnalyticsEvent(this, "Opened")

    object ProfilePhotoUploadedEvent : AnalyticsEvent(this, "PhotoUploaded")

    object ProfilePhotoRemovedEvent : AnalyticsEvent(this, "PhotoRemoved")
}
