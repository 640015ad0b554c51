/*
 * Returns the lambda that Scaffold takes as its snackbar host, stacking the app's host and the
 * optional bottom content in one centred column.
 */
package app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

/**
 * The app's snackbar host, with [bottomContent] (e.g. a floating button) drawn below the
 * snackbars in the same slot.
 */
@Composable
fun snackbarHost(
    bottomContent: (@Composable () -> Unit)? = null,
): @Composable (SnackbarHostState) -> Unit {
    // Created during the composition of snackbarHost and reused by every call of the returned
    // lambda.
    val host = appSnackbarHost()
    return { snackbarHostState ->
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            host(snackbarHostState)
            bottomContent?.invoke()
        }
    }
}
