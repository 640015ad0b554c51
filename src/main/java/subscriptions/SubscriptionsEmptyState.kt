package subscriptions

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ch.bratator.android.ResourceIds2
import emptystates.EmptyStateStyles
import emptystates.OnboardingScreen
import emptystates.emptyStateV

/**
 * onAction defaults to a no-op, so the action button does nothing unless a caller supplies a
 * handler.
 */
@Composable
fun SubscriptionsEmptyState(
    onAction: () -> Unit = {},
) {
    emptyStateV(EmptyStateStyles.compactParameters) {
        OnboardingScreen(
            title = stringResource(ResourceIds2.subscriptionsEmptyStateTitle),
            text = stringResource(ResourceIds2.subscriptionsEmptyStateText),
            actionText = stringResource(ResourceIds2.subscriptionsEmptyStateAction),
            onAction = onAction,
        )
    }
}
