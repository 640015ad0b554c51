package favorites2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.ResourceIds2
import emptystates.OnboardingScreen

/**
 * Shown when the user has no collections; title and message come from string resources.
 */
object ShareableCollectionsEmptyStatePreviews {
	val lambda1: @Composable () -> Unit = {
		OnboardingScreen(
			stringResource(ResourceIds2.collections_empty_title),
			stringResource(ResourceIds2.collections_empty_message),
		)
	}
}
