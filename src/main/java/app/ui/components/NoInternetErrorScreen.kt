/*
 * Renders an offline notice: a fixed image and title from resources above one retry button that
 * passes its click to onRetryButtonClicked.
 */
package app.ui.components

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ch.bratator.android.R

@Composable
fun NoInternetErrorScreen(
    modifier: Modifier = Modifier,
    onRetryButtonClicked: () -> Unit
) {
    // Only the outer screen gets the caller's modifier; the button starts from a fresh Modifier
    // and stays at least 120 dp wide.
    InfoScreenWithImage(
        modifier = modifier,
        image = painterResource(R.drawable.no_internet_image),
        text = stringResource(R.string.noInternetTitle),
        buttons = {
            PrimaryButton(
                text = stringResource(R.string.retryButtonLabel),
                modifier = Modifier.widthIn(min = 120.dp),
                onClick = onRetryButtonClicked
            )
        }
    )
}
