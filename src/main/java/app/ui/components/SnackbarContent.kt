/*
 * Supplies one shared composable that renders Material SnackbarData through appSnackbar with its
 * base message and action, and adds a dismiss action only for keyed snackbars.
 */
package app.ui.components

import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import app.coroutines.getBaseMessage
import app.coroutines.isKeyedSnackbar

object SnackbarContent {

    val instance: @Composable (SnackbarData) -> Unit = { snackbarData ->
        val baseMessage = snackbarData.getBaseMessage()
        appSnackbar(
            message = baseMessage,
            actionLabel = snackbarData.actionLabel,
            onAction = snackbarData::performAction,
            withDismissAction = snackbarData.isKeyedSnackbar(),
        )
    }
}
