/*
 * Builds the app's root navigation: a Compose NavHost driven by a TabNavigationController, with
 * one composable per route and the main tab screen as the start destination. AppNavigationV
 * collects the view model's tab and alert state, creates a web view for the tabs, and runs a
 * coroutine that turns the view model's navigation flow into back-stack pops and navigate calls.
 * Two helper composables add destination-changed listeners to the same controller: one lets the
 * photo gallery route follow the device sensor while other routes stay portrait, the other sends
 * web view open and closed events to the app state. The gallery route writes the chosen position
 * into the previous entry's saved state, and the listing details route reads it back.
 */
package app.navigation

import android.content.pm.ActivityInfo
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import ch.bratator.android.AppState
import ch.bratator.android.model.WebviewEvent
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlin.time.Duration.Companion.milliseconds
import app.common.NavTransitions
import app.common.lifecycleAwareViewModel
import app.core.urls
import app.coroutines.LocalAppState
import app.coroutines.LocalImageIndexProvider
import app.coroutines.TabNavigationController
import app.coroutines.addComposableRoute
import app.coroutines.throttleDuplicates
import app.coroutines.findActivity
import app.gallery.GalleryRouteScreen
import app.ui.components.InfoAlertV
import app.webview.rememberWebView
import app.webview.WebViewScreen
import garnovio.GarnoVioScreenV
import login.LoginScreen
import listingdetails.ListingShareScreen
import favorites2.ShareableCollectionScreen
import notifications.NotificationsScreen
import subscriptions.SubscriptionsScreen
import search.SearchMapView
import app.listingdetails.ListingDetailsScreen

@Composable
fun AppNavigationV(
    searchMap: SearchMapView,
    viewModel: AppNavigationViewModel = lifecycleAwareViewModel()
) {
    val focusManager = LocalFocusManager.current
    val imageIndexProvider = LocalImageIndexProvider.current
    val tab = viewModel.tabState.collectAsStateWithLifecycle()

    // A new wrapper is built on each recomposition, but the NavController inside comes from
    // rememberNavController, so the back stack itself survives recompositions.
    val tabNavController = TabNavigationController(rememberNavController(), viewModel.tabState)

    val infoAlert = viewModel.alertState.collectAsStateWithLifecycle()

    val appState = LocalAppState.current
    // The web view is created here, above the NavHost, and passed to the main screen's tabs, so it
    // belongs to this composable rather than to a single destination.
    val webView = rememberWebView(
        urls.idleUrl,
        appState.getWebViewUrls()
    )

    KeepScreenOrientationAdjustedToRoute(tabNavController)

    ListenToGenericWebViewEvents(tabNavController, appState)

    // Keyed on Unit, so collection starts once and is cancelled only when AppNavigationV leaves
    // composition; events emitted while nothing collects are not handled here.
    LaunchedEffect(Unit) {
        // The throttle window is passed as a plain Long, so 400 milliseconds becomes the value
        // 400.
        viewModel.navigationFlow
            .throttleDuplicates(400.milliseconds.inWholeMilliseconds)
            .collect { event ->
                focusManager.clearFocus()

                when (event) {
                    is PopBackStackRequest -> {
                        val condition = event.popToRoute

                        if (condition !== null) {
                            // With inclusive set to false, entries above the named route are
                            // popped and the route itself stays on top.
                            tabNavController.popBackStack(condition, false)
                        } else {
                            // pop up to `count` entries, but never the start destination
                            repeat(event.count) {
                                // The current destination is read again on each pass. For example,
                                // with count 3 and a stack of main, A, B, the code pops B, then A,
                                // then skips because main is the start destination. A null
                                // destination still leads to a pop.
                                val destination = tabNavController.currentDestination
                                if (destination == null || destination.id != tabNavController.graph.startDestinationId) {
                                    tabNavController.popBackStack()
                                }
                            }
                        }
                    }

                    is DestinationNavigationRequest -> {
                        // launchSingleTop keeps a second copy of the route off the top of the
                        // stack, but a listing opened from a listing stacks on it with a view model of
                        // its own; restoreState follows the event's isEnabled flag.
                        tabNavController.navigate(event.routeName) {
                            launchSingleTop = event !is ListingDetailsDestination
                            restoreState = event.isEnabled
                        }
                    }
                }
            }
    }

    // The bars are made transparent once, with dark icons. The systemBarsPadding on the Box below
    // keeps content out from under them.
    val systemUiController = rememberSystemUiController()

    LaunchedEffect(Unit) {
        systemUiController.setSystemBarsColor(Color.Transparent, darkIcons = true)
    }

    Box(Modifier.systemBarsPadding().fillMaxSize()) {
        NavHost(
            tabNavController,
            MainScreenDestination.getPath()
        ) {
            // main screen with the tab navigation
            addComposableRoute(
                MainScreenDestination,
                enterTransition = NavTransitions.enter(),
                exitTransition = NavTransitions.exit()
            ) {
                // Tab state, the tab flow and the click handler all come from the same view model
                // that drives navigationFlow, so tab switches and route navigation share one
                // source.
                TabNavigationV(
                    tab.value,
                    viewModel.tabFlow,
                    searchMap,
                    webView,
                    viewModel::onTabClicked
                )
            }

            // Routes given only a content lambda and no transitions use whatever defaults
            // addComposableRoute applies.
            addComposableRoute(SearchFiltersRoute, content = ComposableSingletons.lambda1)

            // Splash/Login: default transitions
            addComposableRoute(SplashDestination) { SplashScreen() }
            addComposableRoute(LoginDestination) { LoginScreen() }

            addComposableRoute(
                ListingDetailsRoute,
                content = { backStackEntry ->
                    backStackEntry.arguments?.let {
                        // Both values come from the route's arguments bundle. If arguments is
                        // null, the let block is skipped and nothing is drawn for this entry.
                        val index = ListingDetailsRoute.getImageIndex(it)
                        // The listing key is captured so that later image changes are stored
                        // against this listing in the shared image index provider.
                        val pk = ListingDetailsRoute.getListingPk(it)

                        // a position handed back by the photo gallery takes precedence over the route argument
                        ListingDetailsScreen(
                           imageIndex = backStackEntry.savedStateHandle.get<Int>("galleryPosition") ?: index,
                           setImageIndex = { newIndex ->
                               imageIndexProvider.setIndex(pk, newIndex)
                           }
                        )
                    }
                }
            )

            addComposableRoute(ListingShareRoute) { ListingShareScreen() }

            addComposableRoute(ShareableCollectionDestination) { ShareableCollectionScreen() }

            addComposableRoute(NotificationsDestination) { NotificationsScreen() }

            addComposableRoute(ContactRequestDestination, content = ComposableSingletons.lambda6)

            addComposableRoute(ApplicationFormDestination, content = ComposableSingletons.lambda7)

            addComposableRoute(WebViewRoute, content = ComposableSingletons.lambda8)

            addComposableRoute(
                ListingDetailsMapRoute,
                content = ComposableSingletons.lambda9
            )

            addComposableRoute(GarnoVioRoute) {
                // Closing this screen pops exactly one entry, without going through the view
                // model's navigation flow.
                GarnoVioScreenV { tabNavController.popBackStack() }
            }

            // gallery route w/ enter/exit animations
            addComposableRoute(
                PhotoGalleryRoute,
                enterTransition = NavTransitions.enter(),
                exitTransition = NavTransitions.exit()
            ) { backStackEntry ->
                backStackEntry.arguments?.let {
                    // The callback writes to previousBackStackEntry under the same galleryPosition
                    // key that the listing details route reads. If there is no previous entry, the
                    // safe calls make the write a no-op.
                    GalleryRouteScreen(PhotoGalleryRoute.getGalleryArgs(it)) { position ->
                        // handed back to the previous screen, e.g. the listing details
                        tabNavController.previousBackStackEntry?.savedStateHandle?.set("galleryPosition", position)
                    }
                }
            }

            addComposableRoute(SubscriptionsDestination) { SubscriptionsScreen() }

            addComposableRoute(SubscriptionCreateRoute, content = ComposableSingletons.lambda11)

            addComposableRoute(FenlaVioDestination, content = ComposableSingletons.lambda12)
            // Enter and exit use the pop transitions, so this screen animates in the reverse
            // direction from most routes.
            addComposableRoute(
                FenlaVioFiltersDestination,
                enterTransition = NavTransitions.popEnter(),
                exitTransition = NavTransitions.popExit(),
                content = ComposableSingletons.lambda13
            )

            addComposableRoute(BrilaTorDestination, content = ComposableSingletons.lambda14)

            addComposableRoute(ImageEditorDestination, content = ComposableSingletons.lambda15)

            addComposableRoute(ZaldaVelRoute, content = ComposableSingletons.lambda16)

            addComposableRoute(AlneNiaRoute, content = ComposableSingletons.lambda17)

            addComposableRoute(ProfileRoute, content = ComposableSingletons.lambda18)

            addComposableRoute(NotificationSettingsDestination, content = ComposableSingletons.lambda19)

            addComposableRoute(LegalRoute, content = ComposableSingletons.lambda20)

            addComposableRoute(GeneralFeedbackRoute, content = ComposableSingletons.lambda21)

            addComposableRoute(GarbeMexDestination, content = ComposableSingletons.lambda22)

            addComposableRoute(DebtExtractValraRenDestination, content = ComposableSingletons.lambda23)

            addComposableRoute(CreateListingValraRenDestination, content = ComposableSingletons.lambda24)

            addComposableRoute(MarketingValraRenRoute, content = ComposableSingletons.lambda25)

            addComposableRoute(TordaTiaRoute, content = ComposableSingletons.lambda26)

            // Force update uses the same explicit enter and exit transitions as the main screen.
            addComposableRoute(
                ForceUpdateDestination,
                enterTransition = NavTransitions.enter(),
                exitTransition = NavTransitions.exit(),
                content = ComposableSingletons.lambda27
            )

            addComposableRoute(DevOptionsDestination, content = ComposableSingletons.lambda28)
        }

        // Drawn after the NavHost inside the same Box, so the alert sits on top of whichever route
        // is showing. A null alert state draws nothing.
        infoAlert.value?.let { content ->
            InfoAlertV(content, viewModel::dismissAlert)
        }
    }
}

@Composable
private fun KeepScreenOrientationAdjustedToRoute(navController: NavController) {
    val context = LocalContext.current
    // Starts true, so the activity is held in portrait before the first destination change
    // arrives.
    var shouldKeepOrientationAdjustedToRoute by remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        // A destination with a null route leaves the flag unchanged. Any other route sets the flag
        // to false only for the photo gallery path.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            destination.route?.let { route ->
                shouldKeepOrientationAdjustedToRoute = route != PhotoGalleryRoute.getPath()
            }
        }
    }

    // Runs again whenever the flag changes. If no activity can be found from the context, the
    // orientation is left as it is.
    LaunchedEffect(shouldKeepOrientationAdjustedToRoute) {
        context.findActivity()?.requestedOrientation = if (shouldKeepOrientationAdjustedToRoute) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }
}

@Composable
private fun ListenToGenericWebViewEvents(navController: NavController, appState: AppState) {
    // Holds the route seen on the previous destination change. It is only read and written inside
    // the listener, to detect leaving the web view.
    var lastWebView by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val route = destination.route

            // For example, going from the web view to the main screen sends Closed, because the
            // new route differs and the last route was the web view. Entering the web view sends
            // Open every time, including when the previous route was also the web view.
            if (route == WebViewRoute.getPath()) {
                appState.sendWebViewEvent(WebviewEvent.Open)
            } else if (lastWebView == WebViewRoute.getPath()) {
                appState.sendWebViewEvent(WebviewEvent.Closed)
            }

            // Stored after the checks, so each change is compared with the route before it, not
            // with itself.
            lastWebView = route
        }
    }
}
