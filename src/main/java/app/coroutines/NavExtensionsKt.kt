/*
 * Navigation helpers. One registers a Compose destination from a Route with a fixed transition
 * scheme, and one asks NavigationHelper to open a URL in a web view.
 */
package app.coroutines

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import app.common.expandInLambda
import app.common.fadeInLambda
import app.common.fadeOutLambda
import app.common.shrinkOutLambda
import app.core.NavigationHelper
import app.navigation.Route
import app.navigation.WebViewDestination

/**
 * Path and arguments both come from the Route. Forward navigation always fades out the screen
 * being left, and going back always fades the returning screen in.
 */
internal fun NavGraphBuilder.addComposableRoute(
	componentNavigation: Route,
	enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?) = expandInLambda,
	exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?) = shrinkOutLambda,
	content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) {
	// The exitTransition argument is used as popExitTransition and not as the forward exit, so by
	// default a popped screen shrinks out.
	composable(
		route = componentNavigation.getPath(),
		arguments = componentNavigation.arguments,
		enterTransition = enterTransition,
		exitTransition = fadeOutLambda,
		popEnterTransition = fadeInLambda,
		popExitTransition = exitTransition,
		content = content,
	)
}

/**
 * global defaults to false and goes to WebViewDestination together with the URL.
 */
internal fun NavigationHelper.emitOpenUrl(url: Uri, global: Boolean = false) {
	sendRequest(WebViewDestination(url, global))
}
