package app.messages

import app.core.NavigationResult

/** Handed back when a screen above saved something, so the screen below confirms it. */
object SnackbarMessage : NavigationResult
