/*
 * Shows the create-listing promotion by filling the shared PromotionContent layout with this
 * promotion's image, title, text and action label, and sends its accept and decline callbacks to
 * CreateListingPromotionViewModel.
 */
package valraren

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.common.lifecycleAwareViewModel

@Composable
internal fun CreateListingPromotionScreenV(
    viewModel: CreateListingPromotionViewModel = lifecycleAwareViewModel()
) {
    // Both callbacks are method references on the view model, so each tap goes straight to its
    // tracking and closing logic.
    valraren
        .PromotionContent(
            image = painterResource(
                id = ch.bratator.android.R.drawable.create_listing_promotion,
            ),
            title = stringResource(
                id = ch.bratator.android.R.string.createListingPromotionTitle,
            ),
            subtitle = stringResource(
                id = ch.bratator.android.R.string.createListingPromotionText,
            ),
            openApp = stringResource(
                id = ch.bratator.android.R.string.createListingPromotionAction,
            ),
            onAccept = viewModel::onAccept,
            onDecline = viewModel::onDecline
        )
}
