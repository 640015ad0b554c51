/*
 * Renders the subscriptions screen: a scaffold with a title bar, a centered floating button that
 * flips between list and map views, and a body that shows the view model's subscriptions or map
 * items. Data comes in from the view model's state flows, and user actions go back out through its
 * handler methods. When the view model reports no internet, only an error screen with a retry
 * action is drawn. Subscription events from the session listener trigger a scroll-to-top signal
 * and a confirmation snackbar on the view model's snackbar host state, which the scaffold also
 * uses.
 */
package subscriptions

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ch.bratator.android.R
import app.coroutines.LocalSessionListener
import app.coroutines.statusBarsIgnoringVisibilityPadding
import app.ui.components.FloatingActionButtonV
import app.ui.components.NoInternetErrorScreen
import app.ui.components.Screen
import app.ui.components.appSnackbarHost
import subscription.events.SubscriptionEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import app.navbar.NavBarIcon
import app.navbar.NavBarWithOptions
import subscription.model.SubscriptionsViewMode
import app.common.lifecycleAwareViewModel
import kotlin.time.Duration.Companion.milliseconds

@Composable
private fun ModeToggleButton(mode: SubscriptionsViewMode, onClick: () -> Unit) {
    // The label and icon name the mode the tap switches to, not the current one: in LIST the
    // button offers the map, and in MAP it offers the list.
    val text = when (mode) {
        SubscriptionsViewMode.LIST -> stringResource(R.string.subscriptions_show_map)
        SubscriptionsViewMode.MAP -> stringResource(R.string.subscriptions_show_list)
    }
    val icon = when (mode) {
        SubscriptionsViewMode.LIST -> Icons.Outlined.Map
        SubscriptionsViewMode.MAP -> Icons.AutoMirrored.Filled.List
    }
    FloatingActionButtonV(text = text, icon = rememberVectorPainter(icon), onClick = onClick)
}

@Composable
fun SubscriptionsScreen(viewModel: SubscriptionsViewModel = lifecycleAwareViewModel()) {
    val eventBus = LocalSessionListener.current
    // These flows are collected only while the lifecycle is at least STARTED, and each new value
    // recomposes the screen.
    val subscriptions by viewModel.subscriptions.collectAsStateWithLifecycle()
    val mapItems by viewModel.mapItems.collectAsStateWithLifecycle()
    val showNoInternet by viewModel.showNoInternet.collectAsStateWithLifecycle()
    val scrollToTop = MutableSharedFlow<Unit>()
    // Resolved here because stringResource is composable and cannot be called inside the coroutine
    // below.
    val subscriptionCreatedMessage = stringResource(R.string.subscription_created_message)

    // While offline, the rest of the screen is skipped, and retrying is left to the view model.
    if (showNoInternet) {
        NoInternetErrorScreen(onRetryButtonClicked = viewModel::onNoInternetRetryButtonClicked)
        return
    }

    // rememberSaveable keeps the chosen mode across configuration changes; it starts in LIST.
    var viewMode by rememberSaveable { mutableStateOf(SubscriptionsViewMode.LIST) }

    // On each event: wait briefly, scroll the list to the top, then replace any visible snackbar with the message.
    LaunchedEffect(Unit) {
        eventBus.events(SubscriptionEvent::class.java).collect {
            delay(500.milliseconds)
            scrollToTop.emit(Unit)
            viewModel.snackbarHostState.currentSnackbarData?.dismiss()
            viewModel.snackbarHostState.showSnackbar(subscriptionCreatedMessage)
        }
    }

    Scaffold(
        modifier = Modifier.statusBarsIgnoringVisibilityPadding().fillMaxSize(),
        scaffoldState = rememberScaffoldState(snackbarHostState = viewModel.snackbarHostState),
        topBar = {
            NavBarWithOptions(
                title = stringResource(R.string.subscriptions_title),
                trailing = {
                    if (!subscriptions.isNullOrEmpty()) {
                        // The add action and the mode toggle both appear only once the
                        // subscriptions are neither null nor empty.
                        NavBarIcon(
                            icon = rememberVectorPainter(Icons.Default.Add),
                            onClick = viewModel::onCreateSubscriptionButtonClicked,
                        )
                    }
                },
            )
        },
        snackbarHost = appSnackbarHost(),
        floatingActionButton = {
            if (!subscriptions.isNullOrEmpty()) {
                ModeToggleButton(
                    mode = viewMode,
                    onClick = {
                        viewMode = when (viewMode) {
                            SubscriptionsViewMode.LIST -> SubscriptionsViewMode.MAP
                            SubscriptionsViewMode.MAP -> SubscriptionsViewMode.LIST
                        }
                    },
                )
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
    ) { paddingValues ->
        Screen(viewModel) {
            // Arguments are positional, so their order must match subscriptionsView's parameters.
            // The scaffold padding keeps content clear of the bars, and the method references
            // route activate, pause, delete, open and create actions to the view model.
            subscriptionsView(
                viewMode,
                subscriptions,
                mapItems,
                scrollToTop,
                Modifier.padding(paddingValues),
                viewModel::onActivateClicked,
                viewModel::onPauseClicked,
                viewModel::onDeleteClicked,
                viewModel::onSubscriptionClicked,
                viewModel::onCreateSubscriptionButtonClicked,
            )
        }
    }
}
