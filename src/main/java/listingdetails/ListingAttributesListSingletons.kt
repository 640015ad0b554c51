/*
 * Holds two row-scoped composable placeholders, each a blank text bar filled with the bottom sheet
 * colour and rounded corners, spanning 80% and 60% of the available width respectively.
 */
package listingdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.common.Dimens
import app.core.AppColors

/**
 * Shared composable lambdas for the listing attributes list.
 */
internal object ListingAttributesListSingletons {
    /**
     * The single space gives the Text one line's height, so the coloured bar shows while no
     * characters do.
     */
    internal val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = " ",
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .background(
                    AppColors.bottomSheetFill,
                    RoundedCornerShape(Dimens.Spacing3To24.space3)
                )
        )
    }

    /**
     * Same bar as lambda1, but at 60% of the width.
     */
    internal val lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = " ",
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .background(
                    AppColors.bottomSheetFill,
                    RoundedCornerShape(Dimens.Spacing3To24.space3)
                )
        )
    }

}
