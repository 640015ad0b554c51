/*
 * Draws a row of page dots with the current page highlighted, where dots far from it shrink and
 * vanish. A window of full-size pages is placed around the current index and clamped near the
 * ends; each dot's size follows from its distance to that window.
 */
package app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.core.AppColors
import kotlin.math.max

@Composable
fun DotsPageIndicatorV(
    pageCount: Int,
    pageIndex: Int,
    modifier: Modifier = Modifier,
) {
    val maxVisibleCount = 7
    val mostPackedIndex = maxVisibleCount / 2
    // Shifts the full-size range so it stays inside the pages near the first and last page
    val extraPackingSpace =
        max(mostPackedIndex - pageIndex, 0) - max(pageIndex + (maxVisibleCount - mostPackedIndex) - (pageCount - 1), 0)
    // Example: 10 pages at index 0 give an offset of 3 and range 0..7; at index 5 the offset is 0
    // and range 2..9.
    val range = pageIndex - mostPackedIndex + extraPackingSpace..pageIndex + (maxVisibleCount - mostPackedIndex) + extraPackingSpace
    Row(
        Modifier
            .wrapContentSize()
            .then(modifier),
        Arrangement.Center,
        Alignment.CenterVertically
    ) {
        for (i in 0 until pageCount) {
            val color by animateColorAsState(
                if (pageIndex == i) AppColors.onPrimaryContainer
                else AppColors.progressTint, animationSpec = tween(400), label = "color"
            )
            // Dots one step outside the window shrink to 0.7, two steps to 0.4, and farther ones
            // to 0, which hides them.
            val scale = when (i) {
                in range -> 1f
                range.first - 1, range.last + 1 -> 0.7f
                range.first - 2, range.last + 2 -> 0.4f
                else -> 0f
            }
            val size by animateDpAsState(8.dp * scale, label = "dotSize")
            // Hidden dots drop their padding so they free their spacing.
            val padding by animateDpAsState(if (scale > 0f) 3.dp else 0.dp, label = "dotPadding")

            // A dot leaves the row only once its size animation reaches zero, so it visibly
            // shrinks away first.
            if (size > 0.dp)
                // The fixed 8dp outer box keeps each slot steady while the inner circle animates
                // its size.
                Box(
                    Modifier.padding(horizontal = padding).size(8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Box(Modifier
                        .size(size)
                        .clip(CircleShape)
                        .background(color))
                }
        }
    }
}
