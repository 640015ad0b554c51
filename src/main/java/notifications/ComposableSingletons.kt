/*
 * Holds one shared composable lambda that shows SubscriptionCreatedSnackbarHandler for the
 * snackbar host state it is given.
 */
package notifications

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import fenlavio.SubscriptionCreatedSnackbarHandler

public object ComposableSingletons {
    public val `lambda-1`: @Composable (SnackbarHostState) -> Unit =
        @Composable { snackbarHostState -> SubscriptionCreatedSnackbarHandler(snackbarHostState) }
}
