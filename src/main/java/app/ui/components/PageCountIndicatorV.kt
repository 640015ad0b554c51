/*
 * draws a small rounded pill that shows position over total in white text on the search hint fill
 * colour, so index 2 with count 5 reads "3/5".
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.common.Dimens
import app.core.AppColors

/**
 * the outer padding comes before the background, so it sits outside the pill. The caller's
 * modifier is applied last, after the inner padding, which means it acts on the text area inside
 * the pill and not on its outer bounds.
 */
@Composable
fun PageCountIndicatorV(
    index: Int,
    count: Int,
    modifier: Modifier = Modifier,
) =
    Box(
        Modifier
            .padding(Dimens.Radius.medium)
            .background(
                AppColors.searchHintFill,
                RoundedCornerShape(Dimens.Radius.medium)
            )
            .padding(horizontal = Dimens.SpacingFractions.space5)
            .padding(vertical = Dimens.SpacingFractions.space2_5)
            .then(modifier)
    ) {
        // index is zero-based, the label is one-based
        Text(
            text = "${index + 1}/${count}",
            color = Color.White,
        )
    }
