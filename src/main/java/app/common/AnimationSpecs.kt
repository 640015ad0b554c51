/*
 * Builds shared Compose navigation transitions: fades and full-size vertical and horizontal slides
 * on 300 ms tweens. Each one is also wrapped in a lambda whose receiver is
 * AnimatedContentTransitionScope<NavBackStackEntry>, the shape navigation composables take for
 * enter and exit transitions. Those lambdas return the prebuilt values, so every call reuses the
 * same objects, while the fast variants build a new transition on each call.
 */
@file:JvmName("AnimationSpecs")

package app.common

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry

/**
 * Fades and slides share one 300 ms duration, so combined transitions finish together.
 */
private val floatTween = tween<Float>(300)
private val offsetTween = tween<IntOffset>(300)

val fadeIn: EnterTransition = fadeIn(animationSpec = floatTween)
val fadeInLambda: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = { fadeIn }

val fadeOut: ExitTransition = fadeOut(animationSpec = floatTween)
val fadeOutLambda: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = { fadeOut }

// The offset lambdas keep the full size as offset
val slideIn: EnterTransition = slideInVertically(offsetTween) { it }
val slideInLambda: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = { slideIn }

val slideOut: ExitTransition = slideOutVertically(offsetTween) { it }
val slideOutLambda: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = { slideOut }

/**
 * Slides horizontally, and the { it } offset starts the content one full width away, so on a 1080
 * px wide screen it enters from x = 1080.
 */
val expandIn: EnterTransition = slideInHorizontally(offsetTween) { it }
val expandInLambda: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = { expandIn }

val shrinkOut: ExitTransition = slideOutHorizontally(offsetTween) { it }
val shrinkOutLambda: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = { shrinkOut }

val fadeAndScaleOut: ExitTransition = fadeOut() + scaleOut(targetScale = 1.5f)

val fadeInFastLambda: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = { fadeIn(animationSpec = tween(150)) }
/**
 * The 150 ms delay makes the outgoing screen fade from 150 to 300 ms, after the fast fade-in has
 * already finished.
 */
val fadeOutFastLambda: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = { fadeOut(animationSpec = tween(150, 150)) }
