package listingdetails

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.common.Dimens
import app.core.TextColors
import app.navbar.NavBackButton
import app.ui.components.DotsPageIndicator
import app.ui.text.textSize
import app.ui.tokens.TextSize
import ch.bratator.android.R
import fenlavio.SubscriptionCreatedSnackbarHandler

/**
 * Shared composable lambdas for the listing details screen.
 */
internal object ListingDetailsSingletons {
    internal val lambda1: @Composable () -> Unit = {
        NavBackButton()
    }

    /**
     * Passes the host state through so the subscription-created snackbar shows in this screen's
     * host.
     */
    internal val lambda2: @Composable (SnackbarHostState) -> Unit = { snackbarHostState ->
        SubscriptionCreatedSnackbarHandler(snackbarHostState = snackbarHostState)
    }

    /**
     * Receives the current page and the page count.
     */
    internal val lambda3: @Composable BoxScope.(Int, Int) -> Unit = { currentPage, pageCount ->
        if (pageCount > 0) {
            // Pinned to the bottom centre of the enclosing Box, lifted by one spacing unit.
            DotsPageIndicator(
                pageCount = pageCount,
                pageIndex = currentPage,
                modifier = Modifier
                    .padding(bottom = Dimens.SpacingFractions.spaceUnit)
                    .align(Alignment.BottomCenter)
            )
        }
    }

    /**
     * Empty row content, for slots that must be supplied but show nothing.
     */
    internal val lambda4: @Composable RowScope.() -> Unit = {}

    internal val lambda5: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.listing_details_button_text),
            color = TextColors.button,
            fontSize = textSize(TextSize.Button)
        )
    }
}
