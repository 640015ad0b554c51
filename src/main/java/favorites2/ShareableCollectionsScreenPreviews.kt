/*
 * Holds two composable lambdas, one that forwards a SnackbarHostState and one that draws a titled
 * nav bar.
 */
package favorites2

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.navbar.NavBarWithOptions
import ch.bratator.android.R
import garbemex.GarbeMexSentSnackbarHandler

object ShareableCollectionsScreenPreviews {
	/**
	 * Hands the given host state unchanged to GarbeMexSentSnackbarHandler.
	 */
	val lambda1: @Composable (SnackbarHostState) -> Unit = { snackbarHostState ->
		GarbeMexSentSnackbarHandler(snackbarHostState)
	}
	val lambda2: @Composable () -> Unit = {
		NavBarWithOptions(title = stringResource(R.string.collections_title))
	}
}
