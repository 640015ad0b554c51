/*
 * Holds a composable lambda that shows the limit info view as the content of an animated
 * visibility block.
 */
package search

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable

object SearchMapComposables {
    @OptIn(ExperimentalAnimationApi::class)
    val animatedVisibilityContent: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        LimitInfoV()
    }
}
