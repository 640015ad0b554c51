/*
 * Fourteen parameterless singleton events of the MyListings group. They cover opening and
 * previewing, draft editing and deletion, and status changes such as extending, pausing and
 * activating. They also cover the start of the delete, create, copy, edit, viewing-edit and
 * marketing flows, plus the more-options click.
 */
package analytics.events

object MyListingsEvents : EventGroup("MyListings") {

    object MyListingsOpenEvent : AnalyticsEvent(this, "Open")

    object MyListingsPreviewEvent : AnalyticsEvent(this, "Preview")

    object MyListingsEditDraftEvent : AnalyticsEvent(this, "EditDraft")

    object MyListingsDeleteDraftEvent : AnalyticsEvent(this, "DeleteDraft")

    object MyListingsExtendedEvent : AnalyticsEvent(this, "Extended")

    object MyListingsPausedEvent : AnalyticsEvent(this, "Paused")

    object MyListingsActivatedEvent : AnalyticsEvent(this, "Activated")

    object MyListingsDeleteStartedEvent : AnalyticsEvent(this, "DeleteStarted")

    object MyListingsCreateStartedEvent : AnalyticsEvent(this, "CreateStarted")

    object MyListingsCopyStartedEvent : AnalyticsEvent(this, "CopyStarted")

    object MyListingsEditStartedEvent : AnalyticsEvent(this, "EditStarted")

    /**
     * Logged as MyListings_EditViewingStarted.
     */
    object MyListingsEditViewingStartedEvent : AnalyticsEvent(this, "EditViewingStarted")

    object MyListingsMoreClickedEvent : AnalyticsEvent(this, "MoreClicked")

    object MyListingsMarketingStartedEvent : AnalyticsEvent(this, "MarketingStarted")
}
