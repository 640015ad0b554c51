/*
 * Seven parameterless Search events for liking a listing, disliking one and undoing a dislike,
 * switching between map and list modes, showing favorites and selecting a pin.
 */
package analytics.events

object SearchEvents : EventGroup("Search") {

    object SearchListingLikedEvent : AnalyticsEvent(this, "ListingLiked")

    object SearchListingDislikedEvent : AnalyticsEvent(this, "ListingDisliked")

    object SearchUndoListingDislikedEvent : AnalyticsEvent(this, "UndoListingDisliked")

    object SearchSwitchModeToMapEvent : AnalyticsEvent(this, "SwitchModeToMap")

    object SearchSwitchModeToListEvent : AnalyticsEvent(this, "SwitchModeToList")

    object SearchShowFavoritesEvent : AnalyticsEvent(this, "ShowFavorites")

    object SearchSelectPinEvent : AnalyticsEvent(this, "SelectPin")
}
