/*
 * Signals whether a webview was opened or closed, carrying no data.
 */
package ch.bratator.android.model

sealed interface WebviewEvent {
	data object Open : WebviewEvent
	data object Closed : WebviewEvent
}
