package app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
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
	color: Color = AppColors.defaultText(),
	fontSize: TextUnit = TextUnit.Unspecified,
	fontWeight: FontWeight = FontWeight.d(),
	showIcon: Boolean = true,
) {
	// Exhaustive over PinOrdering, so adding an ordering fails to compile until it gets a label
	// here and an icon in orderingIcon.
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
	// The vertical padding on the row keeps the text and icon off the box edges when the caller
	// passes no size.
	Box(modifier,
		contentAlignment = Alignment.o()) {
		Row(Modifier.padding(vertical = Dimens.space4),
			horizontalArrangement = Arrangement.spacedBy(10.dp),
			verticalAlignment = Alignment.i()) {
			if (showIcon) {
				// Decorative icon with no content description; the text beside it carries the
				// meaning. It is tinted with the same color as the text.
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
	// Newest has its own icon. The other orderings share two icons by direction: lowest and
	// smallest use one, highest, largest and priority first use the other.
	PinOrdering.NEWEST -> q0.j_2.a(p0.a_2.a)
	PinOrdering.PRIORITY_FIRST -> s0.v0_2.a(p0.c_2.a.a())
	PinOrdering.PRICE_LOWEST -> s0.i0_2.a(p0.c_2.a.a())
	PinOrdering.PRICE_HIGHEST -> s0.v0_2.a(p0.c_2.a.a())
	PinOrdering.ROOMS_LOWEST -> s0.i0_2.a(p0.c_2.a.a())
	PinOrdering.ROOMS_HIGHEST -> s0.v0_2.a(p0.c_2.a.a())
	PinOrdering.AREA_SMALLEST -> s0.i0_2.a(p0.c_2.a.a())
	PinOrdering.AREA_LARGEST -> s0.v0_2.a(p0.c_2.a.a())
}
// @formatter:on
