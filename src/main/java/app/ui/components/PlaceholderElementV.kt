/*
 * Draws shimmering rounded placeholder boxes; both variants delegate to PlaceholderElementVBox,
 * which sizes the box, then adds shimmer and fill, and then applies the caller's modifier.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.common.Dimens
import app.core.AppColors
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.rememberShimmer
import com.valentinilk.shimmer.shimmer

/**
 * Takes a blocks-weighted share of the column's height, and height is passed as null so the weight
 * alone sizes it; blocks is not forwarded, so the width stays full.
 */
@Composable
fun ColumnScope.PlaceholderElementV(
	blocks: Float,
	modifier: Modifier = Modifier
) {
	PlaceholderElementVBox(
		modifier = Modifier.weight(blocks).then(modifier),
		height = null
	)
}

@Composable
fun PlaceholderElementVBox(
	modifier: Modifier = Modifier,
	blocks: Float = 1f,
	width: Dp? = null,
	height: Dp? = Dimens.Height.element,
	borderRadius: Dp = Dimens.Spacing3To24.space3,
) {
	// A fixed width wins over blocks; otherwise blocks is the width fraction, so 0.5f fills half
	// the parent's width.
	val boxModifier = if (width != null) {
		Modifier.width(width)
	} else {
		Modifier.fillMaxWidth(blocks)
	}
	// Shimmer comes before the background so the fill is what shimmers, and ShimmerBounds.Window
	// measures the sweep against the whole window.
	Box(
		modifier = (if (height != null) boxModifier.height(height) else boxModifier)
			.shimmer(rememberShimmer(ShimmerBounds.Window))
			.background(
				color = AppColors.bottomSheetFill,
				shape = RoundedCornerShape(borderRadius)
			)
			.then(modifier)
	)
}

@Composable
fun PlaceholderElementVSized(
	size: Dp,
	modifier: Modifier = Modifier,
	borderRadius: Dp = Dimens.Spacing3To24.space3
) {
	PlaceholderElementVBox(
		modifier = modifier,
		width = size,
		height = size,
		borderRadius = borderRadius,
	)
}
