/*
 * Shows places as tappable names on the screen background, with a thin divider along the bottom.
 * It has three states: a null list draws only the divider, an empty list shows a centred message,
 * and otherwise each place name is a row in a column. A tap first clears focus from any focused
 * field, then passes the chosen place to `onPlaceSelected`.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ch.bratator.android.R
import androidx.compose.foundation.clickable
import ch.bratator.android.model.Place
import app.core.AppColors
import app.core.ScreenColors
import app.common.Dimens

@Composable
fun PlacesListV(
    list: List<Place>?,
    onPlaceSelected: (Place) -> Unit,
) {
    // Captured during composition so the click lambdas can clear focus later.
    val focusManager = LocalFocusManager.current
    val appColors = AppColors
    val spacing = Dimens.SpacingFractions

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = ScreenColors.background,
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // A null list skips both the rows and the empty message. An empty but non-null list goes
        // to the else branch instead.
        list?.let {
            if (it.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Each name fills the width, and `clickable` comes before the padding, so the
                    // padding is part of the tap area. Focus is cleared without force before the
                    // callback runs.
                    it.forEach { place ->
                        Text(
                            text = place.name,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(
                                    onClick = {
                                        focusManager.clearFocus(force = false)
                                        onPlaceSelected(place)
                                    }
                                )
                                .padding(
                                    horizontal = spacing.space20,
                                    vertical = spacing.spaceUnit
                                ),
                            color = appColors.textColor
                        )
                    }
                }
            } else {
                // Aligned to the centre of the Box, so it is placed in the middle of the space the
                // Box takes.
                Text(
                    text = stringResource(id = R.string.places_list_empty),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(all = spacing.spaceUnit)
                )
            }
        }

        // Box children overlap, so this divider is drawn over the bottom edge of the list or
        // message rather than after it. Its 0.5.dp thickness makes it a hairline.
        Divider(
            modifier = Modifier.align(Alignment.BottomCenter),
            color = appColors.dividerTint,
            thickness = 0.5.dp
        )
    }
}
