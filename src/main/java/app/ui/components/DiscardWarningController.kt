/*
 * Exposes discard-warning visibility as a StateFlow, with dismiss and confirm actions.
 */
package app.ui.components

import kotlinx.coroutines.flow.StateFlow

interface DiscardWarningController {

	fun onShown() {}

	fun dismiss()

	fun confirm()

	fun visibleFlow(): StateFlow<Boolean>
}
