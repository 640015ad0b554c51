package app.core

import androidx.compose.runtime.Composable
import app.alert.InfoAlert
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Helper class for showing and hiding [InfoAlert] dialogs
 */
class InfoAlertHelper {

    private val _InfoAlertState = MutableStateFlow<InfoAlert?>(value = null)

    /** State of the current alert, or `null` if no alert is currently being displayed */
    val alertState: StateFlow<InfoAlert?> = _InfoAlertState

    /** Hides the current alert */
    fun hideAlert() {
        _InfoAlertState.value = null
    }

    /**
     * If the current alert has finished, then removes it; otherwise, does nothing
     */
    fun dismissIfFinished() {
        // Checks first so the state flow is only touched when there is a finished alert to clear.
        _InfoAlertState.value?.takeIf {
            it.isFinished()
        }?.let {
            // Rechecks inside update because the value may have been replaced since the check; a
            // newer unfinished alert is kept.
            _InfoAlertState.update {
                it?.takeIf { it.isFinished().not() }
            }
        }
    }

    /**
     * Displays the specified alert
     *
     * @param infoAlertParams with parameters for the alert dialog
     */
    fun showAlert(infoAlertParams: InfoAlert) {
        // Replaces any alert already shown; only one alert is held at a time.
        _InfoAlertState.value = infoAlertParams
    }

    /**
     * Displays a progress alert with optional message
     *
     * @param message to display, or `null` if no message is to be displayed
     */
    fun showProgressAlert(message: String? = null) {
        // A null message gives a progress alert with no text rather than an empty string.
        _InfoAlertState.value = InfoAlert(
            titleProvider = message?.let { @Composable { it } },
            isProgress = true,
        )
    }
}
