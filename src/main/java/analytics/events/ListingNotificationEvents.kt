/*
 * Parameterless singleton events of the ListingNotification group for deleting one or all entries,
 * selecting all, cancelling a selection and undoing a deletion.
 */
package analytics.events

object ListingNotificationEvents : EventGroup("ListingNotification") {

    object ListingNotificationAllDeletedEvent : AnalyticsEvent(this, "AllDeleted")

    object ListingNotificationAllSelectedEvent : AnalyticsEvent(this, "AllSelected")

    object ListingNotificationDeletedEvent : AnalyticsEvent(this, "Deleted")

    object ListingNotificationSelectionCancelledEvent : AnalyticsEvent(this, "SelectionCancelled")

    object ListingNotificationUndoDeletedEvent : AnalyticsEvent(this, "UndoDeleted")
}
