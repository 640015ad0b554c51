/*
 * Holds one shared composable lambda that draws the navigation back button.
 */
package subscriptions

import androidx.compose.runtime.Composable
import app.navbar.NavBackButton

internal object SubscriptionsScreenSingletons {
    val lambda1: @Composable () -> Unit = {
        NavBackButton()
    }
}
