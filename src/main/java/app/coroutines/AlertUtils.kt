package app.coroutines

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.alert.InfoAlert
import app.core.InfoAlertHelper
import ch.bratator.android.model.Error

/**
 * Shows error info alert
 *
 * @param error The error to be shown
 * @param messageResId The optional custom error message resource ID
 */
fun InfoAlertHelper.showError(error: Error, messageResId: Int? = null) {
    // Built as a composable so strings resolve when the alert is displayed.
    val content = @Composable {
        // Wrapped as a composable because stringResource needs composition; null when no
        // messageResId is given.
        val additionalErrorMessage = messageResId?.let { resId ->
            @Composable { stringResource(resId) }
        }

        error.toHumanReadableString(additionalErrorMessage)
    }

    showAlert(InfoAlert(titleProvider = content))
}
