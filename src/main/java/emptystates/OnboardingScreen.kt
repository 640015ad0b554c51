/*
 * Maps the empty-state parameter names onto OnboardingScreenV's; without an actionLabel the button
 * text passed on is null.
 */
package emptystates

import androidx.compose.runtime.Composable

/** The onboarding content under the empty-state callers' names. */
@Composable
fun OnboardingScreen(
    headerText: String,
    descriptionText: String,
    actionLabel: String? = null,
    onActionClick: () -> Unit = {},
) {
    OnboardingScreenV(
        title = headerText,
        text = descriptionText,
        buttonText = actionLabel,
        onClick = onActionClick,
    )
}
