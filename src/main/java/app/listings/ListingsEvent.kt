package app.listings

import app.core.NavigationResult

/** Handed back when a new listing replaced a removed one, whose listing will now expire. */
object ListingsEvent : NavigationResult
