package subscriptions

import androidx.compose.runtime.Composable
import en.b_2
import gn.a_2

/**
 * Shared no-op composable lambdas, held once so callers pass the same instance instead of
 * allocating a new empty lambda per use.
 */
internal object SubscriptionsOverviewMapSingletons {
    // Renders nothing
    val lambda1: @Composable b_2.() -> Unit = {}

    // Renders nothing
    val lambda2: @Composable a_2.() -> Unit = {}
}
