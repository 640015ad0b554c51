/*
 * Provides one composable lambda that renders the collections empty state.
 */
package favorites2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R
import emptystates.OnboardingScreenV

object ShareableCollectionsEmptyStatePreviews {
	/**
	 * Passes the localized empty-state title and message strings to OnboardingScreenV.
	 */
	val lambda1: @Composable () -> Unit = {
		OnboardingScreenV(
			stringResource(R.string.collections_empty_title),
			stringResource(R.string.collections_empty_message),
		)
	}
}
