/*
 * Three empty-state screens for the notifications feed. Each one puts the same onboarding layout
 * inside emptyStateV with the default empty-state styles, and they differ only in the strings and
 * click callback they pass.
 */
package notifications

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R
import emptystates.EmptyStateStyles
import emptystates.OnboardingScreenV
import emptystates.emptyStateV

/**
 * The button label comes from the caller, and the click callback defaults to a no-op.
 */
@Composable
public fun NotificationsInitialEmptyState(buttonLabel: String, buttonOnClick: () -> Unit = {}) {
    emptyStateV(EmptyStateStyles.defaultParameters) {
        OnboardingScreenV(
            stringResource(R.string.icon_N), stringResource(R.string.becomeAnEarlyBird), buttonLabel,
            buttonOnClick
        )
    }
}

/**
 * Uses the all-filters menu text as its button label.
 */
@Composable
public fun NotificationsWithSubscriptionsEmptyState(buttonOnClick: () -> Unit = {}) {
    emptyStateV(EmptyStateStyles.defaultParameters) {
        OnboardingScreenV(
            stringResource(R.string.icon_n),
            stringResource(R.string.youWillNotReceiveNewListings),
            stringResource(R.string.menu_item_all_filters), buttonOnClick,
        )
    }
}

/**
 * Shown to logged-out users; the button starts the login.
 */
@Composable
fun NotificationsLoginPrompt(onButtonClick: () -> Unit = {}) {
    emptyStateV(EmptyStateStyles.defaultParameters) {
        OnboardingScreenV(
            stringResource(R.string.notifications_title),
            stringResource(R.string.notifications_login_message),
            stringResource(R.string.common_profiles_login_emptyState_button), onButtonClick,
        )
    }
}
