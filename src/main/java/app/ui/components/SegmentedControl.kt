/*
 * Draws a row of tappable text segments inside a thin-bordered, rounded pill and highlights the
 * segment at selectedIndex by filling it with the accent color and turning its text white. No
 * selection state is kept here: a tap only reports its index through onSelected, so the caller
 * must pass the new selectedIndex back for the highlight to move. SegmentedControl forwards its
 * arguments to segmentedControl.
 */
package app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import app.core.ThemeColors
import androidx.compose.foundation.clickable

/**
 * Clipping comes after the border and height, so each segment's fill is cut to the rounded
 * corners. An index outside titles highlights no segment, and an empty list draws only the
 * bordered frame.
 */
@Composable
fun segmentedControl(
    selectedIndex: Int,
    titles: List<String>,
    modifier: Modifier = Modifier,
    color: Color = ThemeColors.lightPrimary,
    onSelected: (Int) -> Unit,
) = Row(
    modifier = modifier
        .border(BorderStroke(0.5.dp, color), RoundedCornerShape(Dimens.Radius.medium))
        .height(34.dp)
        .clip(RoundedCornerShape(Dimens.Radius.medium)),
    verticalAlignment = Alignment.CenterVertically
) {
    titles.forEachIndexed { index, title ->
        // Thin vertical separator between segments
        if (index > 0) {
            // Only segments after the first get a divider, so n titles give n minus one dividers;
            // for example, three titles give two.
            Divider(
                modifier = Modifier
                    .width(0.5.dp)
                    .height(32.dp),
                color = color,
            )
        }
        Box(
            modifier = Modifier
                .background(if (selectedIndex == index) color else Color.Transparent)
                .fillMaxHeight()
                .clickable { onSelected(index) },
        ) {
            // Segments have no weight, so each one is as wide as its padded title and the
            // segments' widths differ.
            Text(
                text = title,
                modifier = Modifier
                    .padding(horizontal = Dimens.SpacingFractions.space5)
                    .align(Alignment.Center),
                color = if (selectedIndex == index)
                    Color.White else color
            )
        }
    }
}

/** [segmentedControl] under the name and parameter names the listing map's style toggle calls it by. */
@Composable
fun SegmentedControl(
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    options: List<String>,
    onSelected: (Int) -> Unit,
) = segmentedControl(selectedIndex, options, modifier, onSelected = onSelected)
