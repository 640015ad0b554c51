/*
 * Defines the analytics events of the group named "ShareableFavorites" as fixed singletons,
 * covering sharing, login prompts, reactions, liking, following and unfollowing. Each nested
 * object passes this enclosing group object and its own event name to AnalyticsEvent.
 */
package analytics.events

/**
 * All twelve nested events use this object as their group, and none of them overrides params.
 */
object ShareableFavoritesEvent : EventGroup("ShareableFavorites") {

    object ShareEnabledEvent : AnalyticsEvent(ShareableFavoritesEvent, "ShareEnabled")

    object LoginNeededEvent : AnalyticsEvent(ShareableFavoritesEvent, "LoginNeeded")

    object ReactionsOpenEvent : AnalyticsEvent(ShareableFavoritesEvent, "ReactionsOpen")

    object ShareDisabledEvent : AnalyticsEvent(ShareableFavoritesEvent, "ShareDisabled")

    object NameAddedEvent : AnalyticsEvent(ShareableFavoritesEvent, "NameAdded")

    object LinkSharedEvent : AnalyticsEvent(ShareableFavoritesEvent, "LinkShared")

    object ListingLikedEvent : AnalyticsEvent(ShareableFavoritesEvent, "ListingLiked")

    object FollowedFromLinkEvent : AnalyticsEvent(ShareableFavoritesEvent, "FollowedFromLink")

    object ReactedEvent : AnalyticsEvent(ShareableFavoritesEvent, "Reacted")

    object OpenInBrowserEvent : AnalyticsEvent(ShareableFavoritesEvent, "OpenInBrowser")

    object UnfollowedEvent : AnalyticsEvent(ShareableFavoritesEvent, "Unfollowed")

    object RefollowedEvent : AnalyticsEvent(ShareableFavoritesEvent, "Refollowed")
}
