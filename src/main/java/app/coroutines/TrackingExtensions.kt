/*
 * Logs a Firebase screen_view event whenever the back stack or the selected main tab changes.
 * withScreenTracking collects both inside a LaunchedEffect, resolveScreenName turns the current
 * destination into a name, and sendScreenView logs it; routeName only builds a debug string of the
 * whole stack.
 */
package app.coroutines

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import app.core.logDebug
import app.navigation.MainScreenDestination
import app.navigation.Tab
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.logEvent
import kotlinx.coroutines.flow.StateFlow

@SuppressLint("RestrictedApi")
@Composable
fun NavController.withScreenTracking(
    selectedTabFlow: StateFlow<Tab>
): NavController {
    val context = LocalContext.current
    val analytics = remember { FirebaseAnalytics.getInstance(context) }

    // Keyed on the tab flow, so the collector restarts only when a different flow is passed in.
    LaunchedEffect(selectedTabFlow) {
        combinePair(this@withScreenTracking.currentBackStack, selectedTabFlow).collect { (routes, selectedTab) ->
            logDebug("ScreenTracking", "Routes: ${routes.routeName(selectedTab)}")

            // Reads currentDestination rather than the collected routes, so the name reflects the
            // top of the stack.
            val screenName = this@withScreenTracking.resolveScreenName(selectedTab)
            if (screenName != null) {
                analytics.sendScreenView(screenName)
            }
        }
    }

    return this
}

private fun NavController.resolveScreenName(selectedTab: Tab): String? {
    val destination = this.currentDestination
    return when {
        // The main screen hosts the tabs, so it reports the selected tab's name; other routes are
        // cut at the first '/', e.g. "listing/{id}" becomes "listing".
        destination?.route == MainScreenDestination.getPath() -> selectedTab.name
        destination != null -> destination.stripRouteArgs()
        else -> null
    }
}

/**
 * Nested graphs are skipped, and destinations without a route appear as "Unknown".
 */
private fun List<NavBackStackEntry>.routeName(selectedTab: Tab): String =
    this.map { it.destination }
        .filterNot { it is NavGraph }
        .map { dest ->
            if (dest.route == MainScreenDestination.getPath()) selectedTab.name
            else dest.stripRouteArgs()
        }
        .joinToString(" > ") { it ?: "Unknown" }

private fun NavDestination.stripRouteArgs(): String? = route?.substringBefore('/')

private fun FirebaseAnalytics.sendScreenView(screenName: String) {
    // listingDetails is not tracked
    if (screenName == "listingDetails") return

    // The same name is sent as both screen name and screen class.
    logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
        param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        param(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
    }
}
