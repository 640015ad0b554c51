/*
 * Renders a subscriptions screen with pull-to-refresh that shows an empty state, a placeholder
 * list, a card list or a map of circles. A null subscriptions list means the data is not loaded
 * yet, while an empty non-null list means the empty state replaces both views. Otherwise the list
 * view and the map view are both composed in stacked Boxes, and stackedVisibility, driven by
 * viewMode, decides which one is shown. Card and circle clicks report the subscription id to
 * onIndexLabelClick, tagged "list" or "map" by where the click came from. The card list collects
 * scrollToTop while it is composed so it can jump back to its first item.
 */
package subscriptions

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.common.Dimens
import app.coroutines.stackedVisibility
import app.ui.components.ListRefreshState
import app.ui.components.PullRefreshIndicator
import app.ui.components.pullRefresh
import app.ui.components.rememberPullRefreshState
import ch.bratator.android.model.Subscription
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import subscription.model.SubscriptionCircle
import subscription.model.SubscriptionsViewMode

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ListRefreshState.subscriptionsView(
    viewMode: SubscriptionsViewMode,
    subscriptions: List<Subscription>?,
    subscriptionCircles: List<SubscriptionCircle>,
    scrollToTop: Flow<Unit>,
    modifier: Modifier = Modifier,
    onActivateClick: (Int) -> Unit = {},
    onPauseClick: (Int) -> Unit = {},
    onDeleteClick: (Int) -> Unit = {},
    onIndexLabelClick: (subscriptionId: Int, page: String) -> Unit = { _, _ -> },
    onEmptyAction: () -> Unit = {},
) {
    // One pull-refresh state is shared. The outer Box reads the gesture, and the indicator that
    // draws it sits only inside the list Box, not the map Box.
    val state = rememberPullRefreshState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(state)
            .then(modifier),
    ) {
        // Only a loaded but empty list shows the empty state. A null list falls through so the
        // placeholder can show, and the map is not composed here at all.
        if (subscriptions != null && subscriptions.isEmpty()) {
            SubscriptionsEmptyState(onAction = onEmptyAction)
        } else {
            Box(
                modifier = Modifier
                    .stackedVisibility(shown = viewMode == SubscriptionsViewMode.LIST),
            ) {
                // A null list means nothing has loaded yet, so a static placeholder item stands in
                // for the cards.
                if (subscriptions == null) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(all = Dimens.space8),
                        verticalArrangement = Arrangement.spacedBy(Dimens.space16),
                    ) {
                        // Placeholder shown while subscriptions is null; it carries no data.
                        item(content = SubscriptionsSingletons.lambda1)
                    }
                } else {
                    val listState = rememberLazyListState()
                    val scope = rememberCoroutineScope()
                    // The effect is keyed on the flow instance. A new scrollToTop flow disposes
                    // the old effect, which cancels its collector, and starts a fresh one.
                    // scrollToItem suspends, which is why it runs in the composition-bound
                    // coroutine scope.
                    DisposableEffect(scrollToTop) {
                        val job = scope.launch {
                            scrollToTop.collect { listState.scrollToItem(0) }
                        }
                        onDispose { job.cancel() }
                    }

                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(
                            start = Dimens.space32,
                            top = Dimens.space16,
                            end = Dimens.space32,
                            bottom = Dimens.space16 + Dimens.topInset,
                        ),
                        verticalArrangement = Arrangement.spacedBy(Dimens.space16),
                    ) {
                        items(
                            subscriptions,
                            key = { it.pk },
                        ) { subscription ->
                            SubscriptionCardV(
                                subscription = subscription,
                                onClick = { onIndexLabelClick(subscription.pk, "list") },
                                modifier = Modifier.animateItemPlacement(),
                                onDelete = { onDeleteClick(subscription.pk) },
                                onActivate = { onActivateClick(subscription.pk) },
                                onDeactivate = { onPauseClick(subscription.pk) },
                            )
                        }
                    }
                }

                // The indicator is aligned to the top centre of the list Box and drawn over the
                // cards.
                PullRefreshIndicator(state = state, modifier = Modifier.align(Alignment.TopCenter))
            }

            Box(
                modifier = Modifier
                    .stackedVisibility(shown = viewMode == SubscriptionsViewMode.MAP),
            ) {
                // A circle click passes the circle's id with page "map", through the same callback
                // the cards use with "list".
                SubscriptionsOverviewMap(
                    subscriptionCircles = subscriptionCircles,
                    onSubscriptionCircleClicked = { onIndexLabelClick(it, "map") },
                )
            }
        }
    }
}
