/*
 * Shows a full-screen dialog that redraws a feature's content at a measured screen position and
 * puts a speech bubble with a title, message and dismiss button beneath it. FeaturePromotionV
 * takes the anchor position as an Offset. Its y moves the whole column down, and its x shifts both
 * the redrawn content and the bubble's pointer so the two line up. Back press, a tap outside, a
 * tap on the backdrop and the button all call ok. BubbleTipV draws the pointer, and BubbleV draws
 * the rounded surface panel that holds the text.
 */
package app.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.common.Dimens
import app.ui.theme.bodyFontSize
import app.ui.theme.titleFontSize
import ch.bratator.android.R
import kotlin.math.roundToInt

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FeaturePromotionV(
    measurements: Offset,
    ok: () -> Unit = { },
    title: String,
    message: String,
    featureContent: @Composable (
    ) -> Unit
) {
    // The insets are turned into pixels later, inside the offset lambda, because getTop needs the
    // Density receiver that the lambda supplies.
    val insets = WindowInsets.statusBars
    // With usePlatformDefaultWidth off, the dialog content can fill the window instead of being
    // held to the platform's default dialog width.
    Dialog(
        onDismissRequest = ok,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // The clickable has no indication, so a tap anywhere on the backdrop dismisses without a
        // ripple. For example, an anchor y of 300px with a 24px status bar moves the column down
        // 276px.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .combinedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = ok
                ).offset {
                    // Aligns the content with the anchor, which is measured including the status bar
                    IntOffset(0, (measurements.y - insets.getTop(this)).roundToInt())
                }
        ) {
            // Only x is applied here, rounded to whole pixels: 120.6f becomes 121.
            Box(
                Modifier
                    .offset { IntOffset(measurements.x.roundToInt(), 0) }
            ) {
                featureContent()
            }
            VerticalSpacer(6.dp)
            Box(Modifier.fillMaxWidth()) {
                // The tip is drawn before the bubble, so the bubble paints over its lower half and
                // only a point shows above the 6dp top padding.
                BubbleTipV(measurements.x.roundToInt())
                // The bubble is centred with 15dp side margins, so it does not follow the anchor's
                // x the way the tip does.
                BubbleV(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 6.dp)
                        .padding(horizontal = 15.dp)
                ) {
                    Text(
                        text = title,
                        fontSize = TextUnit.titleFontSize,
                        fontWeight = FontWeight.Bold
                    )
                    VerticalSpacer(Dimens.SpacingFractions.space5)
                    Text(
                        text = message,
                        fontSize = TextUnit.bodyFontSize,
                        fontWeight = FontWeight.Normal
                    )
                    VerticalSpacer(Dimens.SpacingFractions.space20)
                    InteractiveButton(
                        text = stringResource(R.string.feature_promotion_dismiss),
                        onClick = ok
                    )
                }
            }
        }
    }
}

/**
 * The offset comes before the padding, so the tip sits at the anchor x plus 15dp. The rotation
 * comes before the background, so the rounded 16dp square is drawn as a diamond.
 */
@Composable
private fun BubbleTipV(offsetX: Int) {
    Box(
        Modifier
            .offset { IntOffset(offsetX, 0) }
            .padding(start = 15.dp)
            .rotate(45f)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(3.dp))
            .size(16.dp)
    )
}

@Composable
private fun BubbleV(
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // widthIn follows the padding, so the 285dp cap limits the inner content width. The surface
    // can be wider by twice space20.
    Column(
        modifier = modifier
            .background(
                MaterialTheme.colorScheme.surface,
                MaterialTheme.shapes.medium
            ).padding(Dimens.SpacingFractions.space20)
            .widthIn(max = 285.dp),
        content = content
    )
}
