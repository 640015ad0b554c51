/*
 * Shows the compact empty-state layout for subscriptions, filling the onboarding card with the
 * localized title, text and button label; the button calls onAction, which does nothing unless the
 * caller passes one.
 */
package subscriptions

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.R
import emptystates.EmptyStateStyles
import emptystates.OnboardingScreenV
import emptystates.emptyStateV

@Composable
fun SubscriptionsEmptyState(
    onAction: () -> Unit = {},
) {
    emptyStateV(EmptyStateStyles.compactParameters) {
        OnboardingScreenV(
            title = stringResource(R.string.subscriptionsEmptyStateTitle),
            text = stringResource(R.string.subscriptionsEmptyStateText),
            buttonText = stringResource(R.string.subscriptionsEmptyStateAction),
            onClick = onAction,
        )
    }
}
