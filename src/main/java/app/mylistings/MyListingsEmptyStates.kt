/*
 * Provides the my-listings empty-state views, and each one wraps its content in emptyStateV with
 * the same medium style. Two of them fill that content with an OnboardingScreen built from string
 * resources. The onboarding variant handles its own action by setting an entry point on the
 * navigation result host. The open variant hands its action to the caller, and the removed variant
 * supplies no content.
 */
package app.mylistings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.core.ScreenName
import app.coroutines.LocalNavigationResultHost
import ch.bratator.android.ResourceIds2
import emptystates.EmptyStateStyles
import emptystates.OnboardingScreen
import emptystates.emptyStateV

@Composable
fun MyListingsOnboardingScreenV() {
    // The host is read during composition, because a CompositionLocal cannot be read inside the
    // click lambda, and the lambda captures it for later use.
    val resultHost = LocalNavigationResultHost.current
    emptyStateV(EmptyStateStyles.mediumParameters) {
        OnboardingScreen(
            headerText = stringResource(ResourceIds2.onboardingTitle),
            descriptionText = stringResource(ResourceIds2.onboardingDescription),
            actionLabel = stringResource(ResourceIds2.onboardingAction),
            onActionClick = {
                resultHost.setEntryPoint(ScreenName.PpaScreen)
            },
        )
    }
}

/**
 * The action click goes to the caller's onClick, which defaults to doing nothing.
 */
@Composable
fun MyListingsOpenEmptyStateV(
    onClick: () -> Unit = {},
) {
    emptyStateV(EmptyStateStyles.mediumParameters) {
        OnboardingScreen(
            headerText = stringResource(ResourceIds2.openEmptyStateTitle),
            descriptionText = stringResource(ResourceIds2.openEmptyStateDescription),
            actionLabel = stringResource(ResourceIds2.openEmptyStateAction),
            onActionClick = onClick,
        )
    }
}

@Composable
fun MyListingsRemovedEmptyStateV() {
    // The content block is empty, so this view shows only what emptyStateV draws by itself.
    emptyStateV(EmptyStateStyles.mediumParameters) {
    }
}
