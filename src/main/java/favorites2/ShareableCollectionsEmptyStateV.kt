/*
 * Builds three empty-state screens for shareable collections. Each one wraps an OnboardingScreenV
 * in emptyStateV with the default style parameters. They differ only in which string resources
 * they show and whether a button and click callback are passed.
 */
package favorites2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R
import emptystates.EmptyStateStyles
import emptystates.OnboardingScreenV
import emptystates.emptyStateV

/**
 * One flag picks both the title and the body: true shows the "collection" strings and false shows
 * the "noCollection" strings, so the title and body always come from the same pair.
 */
@Composable
fun ShareableCollectionEmptyState(hasShareableCollection: Boolean) {
    emptyStateV(parameters = EmptyStateStyles.defaultParameters) {
        OnboardingScreenV(
            title = stringResource(id = if (hasShareableCollection) R.string.favorites_shareableCollections_collection_emptyStateMessage_title else R.string.favorites_shareableCollections_noCollection_emptyStateMessage_title),
            text = stringResource(id = if (hasShareableCollection) R.string.favorites_shareableCollections_collection_emptyStateMessage_body else R.string.favorites_shareableCollections_noCollection_emptyStateMessage_body),
        )
    }
}

/**
 * Shows the same title and body as ShareableCollectionEmptyState(true) but also passes a click
 * handler that does nothing.
 */
@Composable
fun ShareableCollectionsEmptyState() {
    emptyStateV(parameters = EmptyStateStyles.defaultParameters) {
        OnboardingScreenV(
            title = stringResource(id = R.string.favorites_shareableCollections_collection_emptyStateMessage_title),
            text = stringResource(id = R.string.favorites_shareableCollections_collection_emptyStateMessage_body),
            onClick = {}
        )
    }
}

/**
 * Reuses the collection title with a login body and a login button. The default callback does
 * nothing, so a caller must pass its own handler, as ShareableCollectionsScreenV does with
 * onLoginButtonClicked.
 */
@Composable
fun ShareableCollectionsLoginPrompt(onButtonClick: () -> Unit = {}) {
    emptyStateV(parameters = EmptyStateStyles.defaultParameters) {
        OnboardingScreenV(
            title = stringResource(id = R.string.favorites_shareableCollections_collection_emptyStateMessage_title),
            text = stringResource(id = R.string.favorites_shareableCollections_login_emptyStateMessage_body),
            buttonText = stringResource(id = R.string.common_profiles_login_emptyState_button),
            onClick = onButtonClick
        )
    }
}
