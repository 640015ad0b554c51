/*
 * Keeps the listing details screen's fixed composable pieces as stored lambdas: a back navigation
 * button, a snackbar handler bound to a passed host state, a page dot indicator, an empty row slot
 * and a white button label.
 */
package listingdetails

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.common.Dimens
import app.navbar.NavBackButton
import app.ui.components.DotsPageIndicatorV
import androidx.compose.ui.unit.TextUnit
import app.ui.theme.buttonTextSize
import ch.bratator.android.R
import fenlavio.SubscriptionCreatedSnackbarHandler

/**
 * Shared composable lambdas for the listing details screen.
 */
internal object ListingDetailsSingletons {
    internal val lambda1: @Composable () -> Unit = {
        NavBackButton()
    }

    internal val lambda2: @Composable (SnackbarHostState) -> Unit = { snackbarHostState ->
        SubscriptionCreatedSnackbarHandler(snackbarHostState = snackbarHostState)
    }

    /**
     * Takes the current page and the page count, and draws dots pinned to the bottom centre of the
     * enclosing box, or nothing when the count is zero or negative.
     */
    internal val lambda3: @Composable BoxScope.(Int, Int) -> Unit = { currentPage, pageCount ->
        if (pageCount > 0) {
            DotsPageIndicatorV(
                pageCount = pageCount,
                pageIndex = currentPage,
                modifier = Modifier
                    .padding(bottom = Dimens.SpacingFractions.spaceUnit)
                    .align(Alignment.BottomCenter)
            )
        }
    }

    /**
     * Empty row content that renders nothing in its slot.
     */
    internal val lambda4: @Composable RowScope.() -> Unit = {}

    /**
     * The label text comes from a string resource and is sized by the shared button text size.
     */
    internal val lambda5: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.listing_details_button_text),
            color = Color.White,
            fontSize = TextUnit.buttonTextSize
        )
    }
}
