/*
 * Hands the NavHost its transition lambdas by role. Each getter only returns a package-level
 * value, so changing an animation means changing that value, and every caller picks up the change.
 */
package app.common

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

/**
 * The navigation's transitions by role, built on the shared specs of AnimationSpecs: modal routes
 * slide in and out vertically, the pop pair fades.
 */
object NavTransitions {
    fun enter(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = slideInLambda
    fun exit(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = slideOutLambda
    /**
     * Used when the back stack pops: the screen revealed underneath fades in instead of sliding.
     */
    fun popEnter(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = fadeInLambda
    fun popExit(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = fadeOutLambda
}

/**
 * The tab bodies' cross-fade.
 */
object CommonTransitions {
    /**
     * Refers by full path to the package-level value of this name, not to this function.
     */
    fun fadeIn(): EnterTransition = app.common.fadeIn
    fun fadeOut(): ExitTransition = app.common.fadeOut
}
