/*
 * Defines the route named "splash" and its screen: a bare full-size box in the light background
 * colour, with no content and no logic.
 */
package app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.core.AppColors

object SplashDestination : Destination("splash")

/**
 * The splash as a route: the plain app background that the system splash (core-splashscreen)
 * leaves behind.
 */
@Composable
fun SplashScreen() {
    Box(Modifier.fillMaxSize().background(AppColors.backgroundLight))
}
