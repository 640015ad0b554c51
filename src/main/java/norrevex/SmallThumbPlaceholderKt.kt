/*
 * Shows a fixed-size loading placeholder for a small thumbnail, made of three stacked placeholder
 * elements with 6 dp gaps between them. The last two are 15 dp tall and use blocks values of 0.8
 * and 0.6.
 */
package norrevex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.Dimens
import app.ui.components.PlaceholderElementVBox
import app.ui.components.PlaceholderElementV
import app.ui.components.VerticalSpacer

@Composable
fun SmallThumbPlaceholder(modifier: Modifier = Modifier) {
  Column(
    modifier = Modifier
            .width(Dimens.Spacing190.space200)
            .height(Dimens.Spacing190.space190)
            .padding(Dimens.SpacingFractions.space5)
            .then(modifier),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    PlaceholderElementV(blocks = 1f)
    VerticalSpacer(height = 6.dp)
    PlaceholderElementVBox(blocks = 0.8f, height = 15.dp)
    VerticalSpacer(height = 6.dp)
    PlaceholderElementVBox(blocks = 0.6f, height = 15.dp)
  }
}
