package app.events

import app.core.NavigationResult

/** Handed back when the profile was saved, so the screen below confirms it with a snackbar. */
object ProfileUpdatedEvent : NavigationResult
