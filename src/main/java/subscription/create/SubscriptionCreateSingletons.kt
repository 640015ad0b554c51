/*
 * Holds the create screen's top-bar composables as object-level lambdas: a borderless title bar
 * whose leading slot is a close button.
 */
package subscription.create

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.navbar.NavBarWithOptions
import app.navbar.NavCloseButton
import ch.bratator.android.R

object SubscriptionCreateSingletons {
    /**
     * indicatorLambda is read only when this bar composes, after the object has been initialized,
     * so it may be declared below.
     */
    val backButtonLambda: @Composable () -> Unit = {
        NavBarWithOptions(title = stringResource(id = R.string.subscriptionCreateTitle), leading = indicatorLambda, showDivider = false)
    }

    val indicatorLambda: @Composable () -> Unit = {
        NavCloseButton()
    }
}
