/*
 * Draws a fixed-height loading skeleton for a large thumbnail card: an elevated surface holding a
 * column of three placeholder blocks with spacers between them.
 */
package norrevex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.ui.components.PlaceholderElementVBox
import app.ui.components.PlaceholderElementV
import app.ui.components.VerticalSpacer

@Composable
fun BigThumbPlaceholder(modifier: Modifier = Modifier) {
	Surface(
		elevation = 2.dp,
	) {
		// The caller's modifier is chained after the built-in width, height and padding, so it
		// acts on the area inside that padding.
		Column(
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
			modifier = Modifier
				.fillMaxWidth()
				.height(Dimens.Spacing265.space265)
				.padding(Dimens.space8)
				.then(modifier)
		) {
			PlaceholderElementV(blocks = 1f)
			// The wider gap sets the first block apart from the two smaller boxes that follow.
			VerticalSpacer(height = Dimens.space8)
			PlaceholderElementVBox(blocks = .6f)
			VerticalSpacer(height = Dimens.space4)
			PlaceholderElementVBox(blocks = .4f)
		}
	}
}
