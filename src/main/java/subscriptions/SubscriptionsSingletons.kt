/*
 * Holds shared composable lambdas for the subscriptions list: a placeholder item and an empty list
 * view.
 */
package subscriptions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.ui.components.ListRefreshState
import app.ui.components.PlaceholderElementVBox
import kotlinx.coroutines.flow.emptyFlow
import subscription.model.SubscriptionsViewMode

internal object SubscriptionsSingletons {
    /**
     * Draws a placeholder box 200 dp tall, with corners rounded by space10 from Dimens.
     */
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        PlaceholderElementVBox(
            height = 200.dp,
            borderRadius = Dimens.Spacing3To24.space10)
    }

    /**
     * Shows list mode with no subscriptions or circles; emptyFlow never emits, so scrolling to the
     * top never happens.
     */
    val lambda2: @Composable ListRefreshState.() -> Unit = {
        subscriptionsView(
            viewMode = SubscriptionsViewMode.LIST,
            subscriptions = emptyList(),
            subscriptionCircles = emptyList(),
            scrollToTop = emptyFlow())
    }
}
