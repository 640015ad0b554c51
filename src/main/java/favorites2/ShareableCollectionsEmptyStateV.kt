package favorites2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R
import emptystates.EmptyStateStyles
import emptystates.EmptyStateV
import emptystates.OnboardingScreen

/**
 * Picks the title and body by whether a collection exists. The no-collection strings are used only
 * when hasShareableCollection is false.
 */
@Composable
fun ShareableCollectionEmptyState(hasShareableCollection: Boolean) {
    EmptyStateV(parameters = EmptyStateStyles.defaultParameters) {
        OnboardingScreen(
            title = stringResource(id = if (hasShareableCollection) R.string.favorites_shareableCollections_collection_emptyStateMessage_title else R.string.favorites_shareableCollections_noCollection_emptyStateMessage_title),
            body = stringResource(id = if (hasShareableCollection) R.string.favorites_shareableCollections_collection_emptyStateMessage_body else R.string.favorites_shareableCollections_noCollection_emptyStateMessage_body),
        )
    }
}

/**
 * Always shows the collection-exists strings. The button callback is an empty lambda, so a click
 * has no effect.
 */
@Composable
fun ShareableCollectionsEmptyState() {
    EmptyStateV(parameters = EmptyStateStyles.defaultParameters) {
        OnboardingScreen(
            title = stringResource(id = R.string.favorites_shareableCollections_collection_emptyStateMessage_title),
            body = stringResource(id = R.string.favorites_shareableCollections_collection_emptyStateMessage_body),
            onButtonClick = {}
        )
    }
}

/**
 * Reuses the collection title with a login body. Its default empty callback makes the button do
 * nothing unless a handler is passed.
 */
@Composable
fun ShareableCollectionsLoginPrompt(onButtonClick: () -> Unit = {}) {
    EmptyStateV(parameters = EmptyStateStyles.defaultParameters) {
        OnboardingScreen(
            title = stringResource(id = R.string.favorites_shareableCollections_collection_emptyStateMessage_title),
            body = stringResource(id = R.string.favorites_shareableCollections_login_emptyStateMessage_body),
            buttonText = stringResource(id = R.string.common_profiles_login_emptyState_button),
            onButtonClick = onButtonClick
        )
    }
}
