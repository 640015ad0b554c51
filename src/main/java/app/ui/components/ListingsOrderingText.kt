/*
 * Renders a short label for a listing sort order. Each PinOrdering value maps to its own string
 * resource and, when showIcon is set, to an icon drawn before the text in the same color. Both
 * when blocks name every ordering with no else branch, so a new enum value forces a mapping in
 * both places.
 */
package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.North
import androidx.compose.material.icons.filled.South
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.core.AppColors
import ch.bratator.android.R
import ch.bratator.android.model.PinOrdering

@Composable fun ListingsOrderingText(
	ordering: PinOrdering,
	modifier: Modifier = Modifier,
	color: Color = AppColors.textColor,
	fontSize: TextUnit = TextUnit.Unspecified,
	fontWeight: FontWeight = FontWeight.Normal,
	showIcon: Boolean = true,
) {
	// Only the resource id is chosen here; the text itself is looked up during composition through
	// stringResource below.
	val textRes =
		when(ordering) {
			PinOrdering.NEWEST -> R.string.ordering_newest
			PinOrdering.PRIORITY_FIRST -> R.string.ordering_priority_first
			PinOrdering.PRICE_LOWEST -> R.string.ordering_price_lowest
			PinOrdering.PRICE_HIGHEST -> R.string.ordering_price_highest
			PinOrdering.ROOMS_LOWEST -> R.string.ordering_rooms_lowest
			PinOrdering.ROOMS_HIGHEST -> R.string.ordering_rooms_highest
			PinOrdering.AREA_SMALLEST -> R.string.ordering_area_smallest
			PinOrdering.AREA_LARGEST -> R.string.ordering_area_largest
		}
	// The Box takes the caller's modifier and pins the row to the top start of whatever space that
	// modifier gives it.
	Box(modifier,
		contentAlignment = Alignment.TopStart) {
		Row(Modifier.padding(vertical = Dimens.space4),
			horizontalArrangement = Arrangement.spacedBy(10.dp),
			verticalAlignment = Alignment.CenterVertically) {
			if (showIcon) {
				// The content description is null, so the icon is decorative next to the label
				// that already names the ordering.
				Icon(orderingIcon(ordering), null,
					Modifier.size(20.dp), color)
			}
			Text(stringResource(textRes), color = color,
				fontSize = fontSize, fontWeight = fontWeight)
		}
	}
}

// @formatter:off
private fun orderingIcon(ordering: PinOrdering) = when (ordering) {
	// Ascending orders (lowest, smallest) use North, while descending orders and PRIORITY_FIRST
	// use South. NEWEST uses the generic sort icon.
	PinOrdering.NEWEST -> Icons.AutoMirrored.Filled.Sort
	PinOrdering.PRIORITY_FIRST -> Icons.Filled.South
	PinOrdering.PRICE_LOWEST -> Icons.Filled.North
	PinOrdering.PRICE_HIGHEST -> Icons.Filled.South
	PinOrdering.ROOMS_LOWEST -> Icons.Filled.North
	PinOrdering.ROOMS_HIGHEST -> Icons.Filled.South
	PinOrdering.AREA_SMALLEST -> Icons.Filled.North
	PinOrdering.AREA_LARGEST -> Icons.Filled.South
}
// @formatter:on
