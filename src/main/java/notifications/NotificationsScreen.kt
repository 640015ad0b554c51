/*
 * Renders the notifications feed from view-model state. NotificationsScreen turns the view model's
 * flows into state, chooses what fills the scaffold, and routes every button, tap and dialog
 * outcome back to a view-model method. NotificationsV draws the feed as a pull-to-refresh list
 * with pagination monitoring, or as one of the empty states when the list is empty. NotificationsV
 * keeps only scroll and refresh state, so any change to the list has to come in through the view
 * model's flows.
 */
package notifications

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.coroutines.withPaginationScrollMonitoring
import app.notification.Notification
import app.ui.components.ListRefreshState
import app.ui.components.PullRefreshIndicator
import app.ui.components.pullRefresh
import app.ui.components.rememberPullRefreshState
import ch.bratator.android.R
import kotlinx.coroutines.FlowPreview
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.common.lifecycleAwareViewModel
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.navbar.NavBackButton
import app.navbar.NavBarIcon
import app.navbar.NavBarWithOptions
import app.ui.components.ConfirmDialogV
import app.ui.components.NoInternetErrorScreen
import app.ui.components.Screen
import app.ui.components.appSnackbarHost
import notifications.Notification as NotificationItem

/**
 * Draws the feed from a list that is already loaded. Each row action is passed to the caller's
 * callbacks together with that row's notification.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@FlowPreview
@Composable
public fun ListRefreshState.NotificationsV(
    notifications: List<Notification>,
    hideRefreshIndicator: Boolean,
    hasSubscriptions: Boolean,
    onCreateSubscriptionButtonClicked: () -> Unit,
    onManageSubscriptionsButtonClicked: () -> Unit,
    onNotificationClicked: (Notification) -> Unit,
    onNotificationLongClicked: (Notification) -> Unit,
    onNotificationDeleted: (Notification) -> Unit,
) {
    // The same pull-refresh state is given to the pullRefresh modifier and to the indicator below,
    // so dragging the box drives the indicator.
    val refreshable = rememberPullRefreshState()

    // keyed on the first notification, so the scroll state starts over
    // when the head of the list changes
    val key = (notifications.firstOrNull())?.feedItemPk
    // When the list is empty the key is null. The saved state is wrapped with pagination
    // monitoring over the current list, with 15 as the load threshold and onScrolledCloseToBottom
    // as the callback.
    val listState = rememberSaveable(key, saver = LazyListState.Saver) { LazyListState() }
        .withPaginationScrollMonitoring(
            items = notifications,
            loadThreshold = 15,
            onScrolledCloseToBottom = onScrolledCloseToBottom
        )

    // keeps the initial hasSubscriptions value across recompositions
    val hasSubscriptionsState by remember { mutableStateOf(hasSubscriptions) }

    // The outer box carries the pull-refresh gesture for both the empty states and the list, and
    // the indicator is drawn over either one.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pullRefresh(refreshable)
    ) {
        if (notifications.isEmpty()) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            )
            // The initial empty state needs both the current flag and the value remembered at
            // first composition to be false. For example, if hasSubscriptions was true when the
            // screen was first shown and later turns false, the with-subscriptions state still
            // appears.
            if (!hasSubscriptions && !hasSubscriptionsState) {
                NotificationsInitialEmptyState(
                    buttonLabel = stringResource(R.string.becomeAnEditor),
                    buttonOnClick = onCreateSubscriptionButtonClicked
                )
            } else {
                NotificationsWithSubscriptionsEmptyState(onManageSubscriptionsButtonClicked)
            }
        } else {
            val spacing = Dimens.SpacingFractions

            // Top padding is one spacing unit and bottom padding is space30, with no gap between
            // rows.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(
                    0.dp, spacing.spaceUnit, 0.dp, spacing.space30
                ),
                verticalArrangement = Arrangement.spacedBy(0.dp)
            ) {
                // All rows share a null content type. Keys are turned off for the whole list when
                // the first item reports isFeedItemPkZero, and that check looks at the first item
                // alone. Otherwise each row is keyed by feedItemPk, which must then be unique in
                // the list because LazyColumn rejects duplicate keys, and the key lets
                // animateItemPlacement follow a row when the list changes.
                items(notifications,
                    contentType = { null },
                    key = if (notifications.firstOrNull()?.isFeedItemPkZero == true) null else { { it.feedItemPk } },
                    itemContent = { notification ->
                        NotificationItem(
                            notification, Modifier.animateItemPlacement(),
                            { onNotificationClicked(notification) },
                            { onNotificationLongClicked(notification) },
                            { onNotificationDeleted(notification) }
                        )
                    }
                )
            }
        }

        if (!hideRefreshIndicator) {
            PullRefreshIndicator(
                refreshable, Modifier.align(Alignment.TopCenter)
            )
        }
    }
}

/**
 * The notifications feed: the login prompt when logged out, the retry screen when the first load
 * failed offline, else the feed with its delete-all action and confirmation. Leaving the screen
 * marks the feed as seen.
 */
@OptIn(FlowPreview::class)
@Composable
fun NotificationsScreen(viewModel: NotificationsViewModel = lifecycleAwareViewModel()) {
    // Each flow is collected with collectAsStateWithLifecycle, so values update only while the
    // lifecycle is at least started, and any change recomposes the screen.
    val loggedIn by viewModel.loggedInFlow.collectAsStateWithLifecycle()
    val notifications by viewModel.notificationsFlow.collectAsStateWithLifecycle()
    // The view model keeps "has subscriptions" and "offline with nothing loaded" under these names.
    val hasSubscriptions by viewModel.noInternetFlow.collectAsStateWithLifecycle()
    val offline by viewModel.deletingFlow.collectAsStateWithLifecycle()
    val bulkDeleteDialogVisible by viewModel.bulkDeleteDialogVisible.collectAsStateWithLifecycle()
    val selectionCount by viewModel.selectionCountFlow.collectAsStateWithLifecycle()

    // Keyed on Unit, so recomposition never restarts it, and onFeedCleared runs once, when the
    // screen leaves composition.
    DisposableEffect(Unit) {
        onDispose { viewModel.onFeedCleared() }
    }

    // The scaffold uses the view model's SnackbarHostState, so snackbars posted to it appear in
    // this scaffold's host, which renders them through the shared ComposableSingletons lambda.
    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding(),
        scaffoldState = rememberScaffoldState(snackbarHostState = viewModel.snackbarHostState),
        topBar = {
            NavBarWithOptions(
                title = stringResource(R.string.notifications_title),
                leading = { NavBackButton() },
                trailing = {
                    if (loggedIn && notifications.isNotEmpty()) {
                        // The delete-all icon appears only when the user is logged in and the feed
                        // is not empty. Its click goes to the same onBulkDeleteRequested as a
                        // long-press on a row.
                        NavBarIcon(
                            icon = rememberVectorPainter(Icons.Outlined.Delete),
                            label = stringResource(R.string.notifications_delete_all),
                            onClick = viewModel::onBulkDeleteRequested,
                        )
                    }
                },
            )
        },
        snackbarHost = appSnackbarHost(content = ComposableSingletons.`lambda-1`),
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Branch order matters. Being logged out is checked before being offline, so a
            // logged-out user never sees the retry screen, and the feed is shown only when logged
            // in and not offline.
            when {
                !loggedIn -> NotificationsLoginPrompt(onButtonClick = viewModel::onLoginButtonClicked)
                offline -> NoInternetErrorScreen(onRetryButtonClicked = viewModel::onNoInternetRetryButtonClicked)
                else -> Screen(viewModel) {
                    // Create-subscription taps go to dismissFenlaVio. A long-press ignores which
                    // row was pressed and calls onBulkDeleteRequested. The refresh indicator is
                    // hidden while selectionCount is non-null.
                    NotificationsV(
                        notifications = notifications,
                        hideRefreshIndicator = selectionCount != null,
                        hasSubscriptions = hasSubscriptions,
                        onCreateSubscriptionButtonClicked = viewModel::dismissFenlaVio,
                        onManageSubscriptionsButtonClicked = viewModel::onManageSubscriptionsClicked,
                        onNotificationClicked = viewModel::onNotificationClicked,
                        onNotificationLongClicked = { viewModel.onBulkDeleteRequested() },
                        onNotificationDeleted = viewModel::onNotificationDeleted,
                    )
                }
            }
        }
    }

    // Composed outside the Scaffold and its branches, so it shows whenever the flag is set,
    // whatever the screen is displaying, even the login prompt.
    if (bulkDeleteDialogVisible) {
        ConfirmDialogV(
            text = stringResource(R.string.notifications_bulk_delete_confirm),
            isDestructive = true,
        ) { confirmed ->
            if (confirmed) viewModel.onBulkDeletionConfirmed() else viewModel.onBulkDeleteCancelled()
        }
    }
}
