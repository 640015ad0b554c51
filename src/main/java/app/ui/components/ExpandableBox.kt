/*
 * Shows content either clipped to the height of a separate measuring composable or at its full
 * height, animating between the two. A SubcomposeLayout measures measureCollapsed only to read its
 * height and never places it, so it is never drawn. When collapsed, that summed height caps the
 * content Box and becomes the layout height. When expanded, the content's own measured height is
 * used instead.
 */
package app.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.SubcomposeLayout

@Composable
fun ExpandableBox(
    expanded: Boolean,
    measureCollapsed: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Subcomposition is needed here because the content's height cap depends on a height that
        // is only known after measuring measureCollapsed in the same pass.
        SubcomposeLayout { constraints ->
            var collapsedContentHeight = 0
            val mainPlaceables = subcompose(
                "height-measure",
                measureCollapsed
            ).map {
                val placeable = it.measure(
                    constraints.copy(
                        minHeight = 0,
                        minWidth = 0
                    )
                )
                return@map placeable
            }
            if (!expanded) {
                mainPlaceables.forEach { collapsedContentHeight += it.height }
            }
            val heights = subcompose("main-content") {
                // While collapsed, the content is capped at the height measured for the collapsed state
                var modifier: Modifier = Modifier
                // A measured height of 0, or the expanded state, leaves the content uncapped.
                if (collapsedContentHeight != 0) {
                    modifier = modifier.heightIn(max = collapsedContentHeight.toDp())
                }
                Box(
                    modifier = modifier.animateContentSize().clip(RectangleShape),
                    contentAlignment = Alignment.TopStart,
                    propagateMinConstraints = false
                ) {
                    content()
                }
            }.map { it.measure(constraints) }
            var totalWidth = 0
            heights.forEach {
                totalWidth += it.width
                if (expanded) {
                    collapsedContentHeight += it.height
                }
            }
            // Example: collapsed with measureCollapsed 120 px tall gives a 120 px layout; expanded
            // with content 400 px tall gives 400 px.
            layout(totalWidth, collapsedContentHeight) {
                heights.forEach {
                    it.place(0, 0)
                }
            }
        }
    }
}
