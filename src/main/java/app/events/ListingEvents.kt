package app.events

import app.core.NavigationResult

/** Handed back when an edited listing was saved, so My Listings shows the open tab and confirms it. */
object ListingUpdatedEvent : NavigationResult

/** Handed back when a new listing was created, so My Listings shows the open tab at its top. */
object ListingCreatedEvent : NavigationResult
