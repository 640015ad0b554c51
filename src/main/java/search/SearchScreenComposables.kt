package search

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import fenlavio.SubscriptionCreatedSnackbarHandler

/** Snackbar host content composable. */
object SearchScreenComposables {
    /**
     * Passes the host state to the subscription-created snackbar handler, so that handler shows
     * its snackbars through this host.
     */
    val snackbarHostContent: @Composable (SnackbarHostState) -> Unit = { snackbarHostState ->
        SubscriptionCreatedSnackbarHandler(snackbarHostState)
    }
}
