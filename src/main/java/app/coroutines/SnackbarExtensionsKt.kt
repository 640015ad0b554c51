/*
 * Snackbar helpers. A "___" suffix marks keyed messages, and a loop keeps a snackbar showing until
 * its coroutine is cancelled.
 */
package app.coroutines

import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

/**
 * Strips the marker only when it is at the end.
 */
internal fun SnackbarData.getBaseMessage(): String = message.removeSuffix("___")

/**
 * Matches the marker anywhere in the text, not only as a suffix.
 */
internal fun SnackbarData.isKeyedSnackbar(): Boolean = message.contains("___")

/**
 * showSnackbar suspends until the snackbar is dismissed, so the loop shows it again after each
 * dismissal; only cancellation ends it.
 */
internal suspend fun SnackbarHostState.showOngoingSnackbar(message: String) = coroutineScope {
	while (isActive) {
		showSnackbar(
			message = message,
			duration = SnackbarDuration.Indefinite
		)
	}
}

internal suspend fun SnackbarHostState.replaceSnackbar(message: String) {
	// Dismissing first lets the new message take the host's current slot.
	currentSnackbarData?.dismiss()
	// The "___" marker tags the message as a keyed snackbar
	showSnackbar(message = message + "___")
}
