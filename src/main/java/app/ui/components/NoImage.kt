/*
 * Draws a placeholder for a missing image: a filled box crossed by two diagonal lines, with an
 * image icon centred on it. The canvas reports its pixel size into remembered state, and the
 * icon's side is derived from that height, so the icon scales with the box.
 */
package app.ui.components

import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.Icons
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import app.common.Dimens
import app.core.AppColors

@Composable
fun NoImage(modifier: Modifier = Modifier.fillMaxWidth()) {
    // Starts at zero, so the first frame shows a zero-sized icon until onSizeChanged reports the
    // real size and triggers recomposition.
    var size by remember {
        mutableStateOf(IntSize.Zero)
    }
    Box(
        modifier = modifier.background(AppColors.bottomSheetFill),
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier
                .matchParentSize()
                .onSizeChanged { size = it },
        ) {
            val width = this.size.width
            val height = this.size.height
            // The two lines join opposite corners, forming an X across the whole box.
            drawLine(AppColors.dialogFill, Offset(width, 0f), Offset(0f, height), strokeWidth = 4f)
            drawLine(AppColors.dialogFill, Offset(0f, 0f), Offset(width, height), strokeWidth = 4f)
        }
        val imageSize = with(LocalDensity.current) {
            // Example: a 400 px tall canvas at density 2 gives 200 dp, so the icon is 50 dp
            // square.
            size.height.toDp() / 4
        }
        Icon(
            imageVector = Icons.Filled.Image,
            contentDescription = null,
            modifier = Modifier
                .size(imageSize)
                .background(AppColors.snackbarFill)
                .padding(top = Dimens.SpacingFractions.space5),
            tint = AppColors.dialogFill
        )
    }
}
